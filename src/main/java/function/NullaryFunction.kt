/*
 * Zero-parameter function type whose invoke operator lets instances be called directly.
 */
package function

interface NullaryFunction<R> { operator fun invoke(): R }
