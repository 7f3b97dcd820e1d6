/*
 * Generic interface over five parameter types and a result, declaring no members.
 */
package function

interface FiveArgFunction<P1, P2, P3, P4, P5, R>
