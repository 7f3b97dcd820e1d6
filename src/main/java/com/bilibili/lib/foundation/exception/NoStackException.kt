/*
 * An exception base whose fillInStackTrace returns itself, so no stack trace is recorded.
 */
package com.bilibili.lib.foundation.exception

/**
 * 没有堆栈的Exception
 */
open class NoStackException: Exception() {
    override fun fillInStackTrace(): Throwable {
        return this
    }
}
