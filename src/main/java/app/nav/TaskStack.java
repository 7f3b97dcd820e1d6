/*
 * Holds a Context and a mutable list of Intents that callers can iterate; UpIntentSource is a
 * callback that supplies a parent activity Intent, which may be null.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStack implements Iterable<Intent> {
    public final Context context;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public interface UpIntentSource {
        @Nullable
        Intent getSupportParentActivityIntent();
    }

    public TaskStack(Context context) {
        this.context = context;
    }

    @Override // java.lang.Iterable
    @Deprecated
    public Iterator<Intent> iterator() {
        // The iterator is the list's own, so calling remove() on it alters intents directly.
        return this.intents.iterator();
    }
}
