/*
 * Generic interface over six parameter types and a result, declaring no members.
 */
package function

interface SixArgFunction<P1, P2, P3, P4, P5, P6, R>
