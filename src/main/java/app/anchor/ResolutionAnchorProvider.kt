/*
 * Interface for looking up the descriptor that a given module descriptor resolves to, or null if
 * there is none.
 */
package app.anchor

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor as Descriptor

interface ResolutionAnchorProvider {

    fun resolveAnchor(anchor: Descriptor): Descriptor?
}
