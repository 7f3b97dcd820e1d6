package tags

/** Marks a request that waited in a queue of its own. */
class QueueTag
