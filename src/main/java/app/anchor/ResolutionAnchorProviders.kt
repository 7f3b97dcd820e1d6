/*
 * Holds the capability key, named "ResolutionAnchorProvider", that stores a nullable
 * ResolutionAnchorProvider.
 */
package app.anchor

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability as Capability

object ResolutionAnchorProviders {
    @JvmField
    val anchorProviderKey: Capability<ResolutionAnchorProvider?> =
        Capability<ResolutionAnchorProvider?>("ResolutionAnchorProvider")
}
