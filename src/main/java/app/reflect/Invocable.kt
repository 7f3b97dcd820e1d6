/*
 * Describes a reflected member that can be called with an argument array and exposes its parameter
 * and return types. ArgCountChecker lets callers confirm, before calling, that an argument array
 * matches the parameter count.
 */
package app.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface Invocable<out M: Member> {

    /** 需要调用的函数 */
    fun getMember(): M

    /**
     * 方法的返回类型
     */
    fun getReturnType(): Type

    /**
     * 方法的参数类型
     */
    fun getParameterTypes(): List<Type>

    /**
     * 调用函数
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    object ArgCountChecker {
        @JvmStatic
        fun <M: Member> checkArgCount(invocable: Invocable<M>, args: Array<Any>) {
            // Throws IllegalArgumentException when the counts differ, for example two parameter
            // types and three arguments.
            require(invocable.getParameterTypes().size == args.size) {
                "Callable expects ${invocable.getParameterTypes().size} arguments, but ${args.size} were provided."
            }
        }
    }
}
