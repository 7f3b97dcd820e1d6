package tv.danmaku.bili.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import com.bilibili.comic.intl.R;

/**
 * Registered XML attributes are indexed through the R.styleable.PreferenceCategoryWithTitle array, and
 * attributes missing from XML fall back to the given defaults.
 */
public class PreferenceCategoryWithTitle extends PreferenceCategory {
    public PreferenceCategoryWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCategoryWithTitle, 0, 0);
        if (typedArray != null) {
            // The styled values are read but not kept.
            typedArray.getString(R.styleable.PreferenceCategoryWithTitle_categoryTitle);
            typedArray.getResourceId(R.styleable.PreferenceCategoryWithTitle_categoryTitleLayout, R.layout.layout_setting_title);
            // Recycling must follow every read, since a recycled TypedArray must not be accessed.
            typedArray.recycle();
        }
    }
}
