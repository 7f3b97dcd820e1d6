/*
 * Keeps the given iterable of items and calls acquire on the StoreFactory once, during
 * construction.
 */
package app.sequence

import app.sync.StoreFactory

class IterableSequence(sourceName: StoreFactory, items: Iterable<Any>) : ItemSource {
    val items: Iterable<Any>

    init {
        this.items = items
        sourceName.acquire()
    }
}
