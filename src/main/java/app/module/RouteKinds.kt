package app.module

import android.util.SparseArray
import app.route.RouteType
import app.route.Ordinaler
import app.router.action.CompatActionKind

/**
 * 按序号查找 Ordinaler：-1 为兼容项，其余为枚举值的下标。
 */
object RouteKinds {

    @JvmField
    val BY_ORDINAL: SparseArray<Ordinaler> = SparseArray<Ordinaler>().apply {
        append(-1, CompatActionKind)
        // Each RouteType is stored at its ordinal index, so keys arrive in ascending order after
        // -1.
        RouteType.values().forEachIndexed { index, state ->
            append(index, state)
        }
    }

}
