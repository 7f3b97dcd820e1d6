/*
 * Three-parameter function type whose invoke operator allows call syntax on instances.
 */
package function

interface TernaryFunction<P1, P2, P3, R> { operator fun invoke(p1: P1, p2: P2, p3: P3): R }
