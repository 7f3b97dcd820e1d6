/*
 * Adds no behavior of its own and passes its context and XML attributes unchanged to
 * CheckBoxPreference.
 */
package tv.danmaku.bili.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

public class RadioButtonPreference extends CheckBoxPreference {
    /**
     * This is the only constructor, so every instance is built with an AttributeSet.
     */
    public RadioButtonPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
