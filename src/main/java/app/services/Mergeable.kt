/*
 * Declares merging another instance into this one in place.
 */
package app.services

interface Mergeable<T> {
    fun mergeFrom(other: T)
}
