/*
 * Generic interface over four parameter types and a result, declaring no members.
 */
package function

interface FourArgFunction<P1, P2, P3, P4, R>
