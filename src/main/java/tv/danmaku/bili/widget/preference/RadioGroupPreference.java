package tv.danmaku.bili.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import com.bilibili.comic.intl.R;


public class RadioGroupPreference extends PreferenceCategory {
    public RadioGroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupPreference, 0, 0);
        if (typedArray != null) {
            // The styled values are read but not kept.
            typedArray.getString(0);
            // Indices follow the R.styleable.RadioGroupPreference array, and TypedArray reads by index,
            // so reading 3 before 2 is harmless.
            typedArray.getTextArray(1);
            typedArray.getTextArray(3);
            typedArray.getTextArray(2);
            typedArray.recycle();
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray array, int index) {
        // The default value is a String, so callers should expect a string rather than an index.
        return array.getString(index);
    }
}
