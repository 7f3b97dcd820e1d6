package app.lock

/**
 * How a lock is held: not at all, shared with other holders, or alone.
 */
enum class LockLevel {
    NO_LOCK,
    INCLUSIVE_LOCK,
    EXCLUSIVE_LOCK,
}
