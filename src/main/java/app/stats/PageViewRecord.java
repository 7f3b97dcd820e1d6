/*
 * Holds one page view: its identity (name, type, URL), optional extras, and, when asked, start
 * times read from both the monotonic elapsed clock and the wall clock. Equality and hashing use
 * only the identity fields, so records that differ in timing, extras or version can still compare
 * equal.
 */
package app.stats;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.Map;

public class PageViewRecord {
    public String pageName;
    public int pageType;
    public long elapsedStart;
    public long wallStart;
    public @NonNull String pageUrl;
    public Map<String, String> extras;

    public @NonNull String version = "0.0.0.0.pv";

    public PageViewRecord(String pageName, int pageType, @NonNull String pageUrl, Map<String, String> extras,  boolean recordTimestamps) {
        this.pageName = pageName;
        this.pageType = pageType;
        this.pageUrl = pageUrl;
        this.extras = extras;
        // When false, both start times stay 0.
        if (recordTimestamps) {
            elapsedStart = SystemClock.elapsedRealtime();
            wallStart = System.currentTimeMillis();
        }
    }

    @Override
    public boolean equals(Object o) {
        // A null pageName makes the record unequal to everything, itself included.
        if (o instanceof PageViewRecord && pageName != null) {
            PageViewRecord other = ((PageViewRecord)o);
            // pageUrl is marked NonNull, so a null here would throw rather than compare.
            return other.pageName != null && pageName.equals(other.pageName) && pageType == other.pageType && pageUrl.equals(other.pageUrl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null name hashes as 0. This stays consistent because such records never compare equal.
        int result = pageName != null ? pageName.hashCode() : 0;
        result = 31 * result + pageType;
        result = 31 * result + pageUrl.hashCode();
        return result;
    }
}
