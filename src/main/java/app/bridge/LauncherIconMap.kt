/*
 * Maps the launcher icon name "ic_launcher" to its mipmap resource id; this is the only entry.
 */
package app.bridge

import com.bilibili.comic.intl.R

object LauncherIconMap {
    @JvmField
    val launcherIcons: Map<String, Int> = mapOf(
        "ic_launcher" to R.mipmap.ic_launcher,
    )
}
