package app.anchor

import descriptor.Descriptor

interface ResolutionAnchorProvider {

    /**
     * The result is nullable, so callers must handle a null result.
     */
    fun resolveAnchor(anchor: Descriptor): Descriptor?
}
