/*
 * Two-parameter function type whose invoke operator allows call syntax on instances.
 */
package function

interface BinaryFunction<P1, P2, R> { operator fun invoke(p1: P1, p2: P2): R }
