package params;

import androidx.annotation.NonNull;

import java.util.Map;

/** Params of a click event (BasicEvent). */
public class BasicEventParams {
    public final boolean checkPolicy;
    @NonNull public final String eventId;
    @NonNull public final Map<String, String> extend;
    public final int pageType;

    public BasicEventParams(boolean checkPolicy, @NonNull String eventId, @NonNull Map<String, String> extend, int pageType) {
        this.checkPolicy = checkPolicy;
        this.eventId = eventId;
        this.extend = extend;
        this.pageType = pageType;
    }
}
