/*
 * Flattens a view hierarchy depth-first into indented text lines, one per view, with children
 * listed after their parent.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

object ViewTreeDumper {
    fun dumpTree(view: View?, list: ArrayList<String?>, depth: Int) {
        val indent = StringBuilder()
        // The range includes depth, so depth 0 gives three spaces before the arrow.
        for (i in 0..depth) {
            indent.append("   ")
        }
        indent.append("->")
        list.add("$indent $view")
        if (view is ViewGroup) {
            for (i in 0..view.childCount) {
                val child: View? = view.getChildAt(i)
                if (child != null) {
                    dumpTree(child, list, depth+1)
                }
            }
        }
    }
}
