package params;

import androidx.annotation.NonNull;

import java.util.Map;

/** Params of a page view: where it came from, how it loaded, how long it lasted, start and end. */
public class PageViewEventParams {
    public final boolean checkPolicy;
    @NonNull public final String eventId;
    @NonNull public final String eventIdFrom;
    public final int loadType;
    public final long duration;
    @NonNull public final Map<String, String> extend;
    public final int pageType;
    public final long start;
    public final long end;

    public PageViewEventParams(boolean checkPolicy, @NonNull String eventId, @NonNull String eventIdFrom, int loadType,
                               long duration, @NonNull Map<String, String> extend, int pageType, long start, long end) {
        this.checkPolicy = checkPolicy;
        this.eventId = eventId;
        this.eventIdFrom = eventIdFrom;
        this.loadType = loadType;
        this.duration = duration;
        this.extend = extend;
        this.pageType = pageType;
        this.start = start;
        this.end = end;
    }
}
