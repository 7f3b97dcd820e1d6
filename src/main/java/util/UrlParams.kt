package util

import android.net.Uri

/**
 * A path or value as Dart sends it, URL-encoded, decoded to plain text.
 */
fun ObtainUrlParam(value: String): String = Uri.decode(value)
