/*
 * Generic interface over nine parameter types and a result, declaring no members.
 */
package function

interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R>
