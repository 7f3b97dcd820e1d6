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
            typedArray.getString(R.styleable.RadioGroupPreference_radioTitle);
            // Indices follow the R.styleable.RadioGroupPreference array, and TypedArray reads by index,
            // so reading the summaries before the entry values is harmless.
            typedArray.getTextArray(R.styleable.RadioGroupPreference_radioEntries);
            typedArray.getTextArray(R.styleable.RadioGroupPreference_radioSummaries);
            typedArray.getTextArray(R.styleable.RadioGroupPreference_radioEntryValues);
            typedArray.recycle();
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray array, int index) {
        // The default value is a String, so callers should expect a string rather than an index.
        return array.getString(index);
    }
}
