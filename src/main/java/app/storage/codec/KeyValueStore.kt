/*
 * Extends the mapbuffer store contract with key listing, handed to a callback and given an
 * Executor, and bulk key deletion that returns a Boolean.
 */
package app.storage.codec

import app.kvstore.LazyValue
import java.util.concurrent.Executor

interface KeyValueStore : app.mapbuffer.KeyValueStore {
    fun listKeysAsync(
        flag: Boolean,
        keys: Map<String, LazyValue>,
        executor: Executor,
        callback: (ArrayList<String>) -> Unit
    )

    fun deleteKeys(flag: Boolean, keys: Map<String, LazyValue>, keyList: ArrayList<String>): Boolean
}
