package storage;

import android.content.Context;

import java.io.File;

/**
 * The Flutter side's data directory (the app's "flutter" dir), where the Dart side keeps the
 * account file "accountInfo".
 */
public final class DirectoryProvider {
    private DirectoryProvider() {
    }

    public static File forContext(Context context) {
        return context.getDir("flutter", Context.MODE_PRIVATE);
    }
}
