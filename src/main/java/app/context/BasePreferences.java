/*
 * Holds one SharedPreferences in a public field, either the instance passed in or one opened by
 * name through PrinetiaRegistry.
 */
package app.context;

import android.content.Context;
import android.content.SharedPreferences;

import app.prinetia.PrinetiaRegistry;

public class BasePreferences {

    public SharedPreferences preferences;

    public BasePreferences(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
        context.getApplicationContext();
    }

    public BasePreferences(Context context, String name) {
        this.preferences = PrinetiaRegistry.preferences(context, name);
        context.getApplicationContext();
    }
}
