/*
 * Holds a fixed attribute map that can pass through a Parcel: writeToParcel writes the map, and
 * CREATOR reads it back into a fresh map. toMutable passes the same map to MutableAttributes,
 * which copies it only on first access. EMPTY is the shared instance that MutableAttributes
 * returns when there are no entries.
 */
package app.route2

import android.os.Parcel
import android.os.Parcelable
import app.module.ModuleComponent
import app.module.MutableModuleComponent

class ImmutableAttributes(val map: Map<String, String>) : AttributeContainer(), ModuleComponent {
    override val attributesMap: Map<String, String> get() = map

    override fun toMutable(): MutableModuleComponent = MutableAttributes(map)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeMap(map)
    }

    companion object {
        @JvmField
        val CREATOR = ImmutableAttributesCreator()

        @JvmField
        val EMPTY: ImmutableAttributes = ImmutableAttributes(emptyMap())
    }

    class ImmutableAttributesCreator : Parcelable.Creator<ImmutableAttributes> {
        override fun newArray(size: Int): Array<ImmutableAttributes?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): ImmutableAttributes {
            val map = mutableMapOf<String, String>()

            parcel.readMap(map, null)

            return ImmutableAttributes(map)
        }
    }
}
