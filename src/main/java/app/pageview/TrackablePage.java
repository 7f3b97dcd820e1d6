/*
 * Contract a tracked activity or fragment implements: tracking flag, optional id, name and extras.
 */
package app.pageview;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface TrackablePage {

    boolean shouldTrack();

    @Nullable
    String getPageId();

    String getPageName();

    Bundle getExtras();
}
