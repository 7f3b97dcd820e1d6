package base;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file, opened once. */
public class BasePrefHelper {
    private final SharedPreferences preferences;

    public BasePrefHelper(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
}
