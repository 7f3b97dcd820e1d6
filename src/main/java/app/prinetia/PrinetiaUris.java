/*
 * Builds and caches the app's prinetia content URI, and copies collections of unknown element type
 * into String lists and sets.
 */
package app.prinetia;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.RestrictTo;

import com.bilibili.xpref.XprefProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;


public final class PrinetiaUris {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Uri getPrinetiaUri(Context receiver) {
        if (PrinetiaUriCache.uri == null) {
            synchronized (XprefProvider.class) {
                String packageName = receiver.getPackageName();
                PrinetiaUriCache.uri = Uri.parse(new StringBuilder(packageName.length() + 26).append("content://")
                        .append(packageName).append(".provider.prinetia").toString());
            }
        }
        Uri uri = PrinetiaUriCache.uri;
        if (uri == null) {
            throw new NullPointerException();
        }
        return uri;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final ArrayList<String> copyToList(Set<?> receiver) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Object next : receiver) {
            if (!(next instanceof String)) {
                next = null;
            }
            arrayList.add((String) next);
        }
        return arrayList;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final HashSet<String> copyToSet(ArrayList<?> receiver) {
        HashSet<String> hashSet = new HashSet<>();
        for (Object next : receiver) {
            if (!(next instanceof String)) {
                next = null;
            }
            hashSet.add((String) next);
        }
        return hashSet;
    }
}
