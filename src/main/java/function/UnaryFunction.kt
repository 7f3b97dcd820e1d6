/*
 * One-parameter function type whose invoke operator allows call syntax on instances.
 */
package function

interface UnaryFunction<P1, R> { operator fun invoke(p1: P1): R }
