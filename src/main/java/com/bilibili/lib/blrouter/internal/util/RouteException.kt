/*
 * A runtime exception with a message-and-cause constructor and an empty one.
 */
package com.bilibili.lib.blrouter.internal.util

class RouteException : RuntimeException {
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor()
}
