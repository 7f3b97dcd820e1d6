package dispatch

abstract class InitOnce {
    var initialized: Boolean = false
        private set

    /**
     * Seals this: the flag is set only after the check passes, so a repeated call leaves state
     * unchanged.
     */
    open fun seal() {
        ensureNotInitialized(AlreadyInitializedMessage)
        initialized = true
    }

    // Throws IllegalArgumentException once initialized
    fun ensureNotInitialized(message: (() -> Any)? = null) {
        require(!initialized, message ?: AlreadyInitializedMessage)
    }
}
