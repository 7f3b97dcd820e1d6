package dispatch

internal abstract class InitOnce {
    private var initialized: Boolean = false

    /**
     * The flag is set only after the check passes, so a repeated call leaves state unchanged.
     */
    open fun markInitialized() {
        ensureNotInitialized(AlreadyInitializedMessage)
        initialized = true
    }

    // Throws IllegalArgumentException once initialized
    fun ensureNotInitialized(message: (() -> Any)? = null) {
        require(!initialized, message ?: AlreadyInitializedMessage)
    }
}
