package app.anchor

import capability.Capability

object ResolutionAnchorProviders {
    /**
     * Capability key named "ResolutionAnchorProvider"; its value type allows null.
     */
    @JvmField
    val anchorProviderKey: Capability<ResolutionAnchorProvider?> =
        Capability<ResolutionAnchorProvider?>("ResolutionAnchorProvider", 1)
}
