package com.bilibili.lib.blkv.internal

import android.system.Os
import android.system.OsConstants

/**
 * What the key-value store asks of the system: the size of a memory page.
 */
object NativeBridge {
    @JvmStatic
    fun pageSize(): Int = try {
        Os.sysconf(OsConstants._SC_PAGESIZE).toInt().takeIf { it > 0 } ?: 4096
    } catch (t: Throwable) {
        4096
    }
}
