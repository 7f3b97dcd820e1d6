package params;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import exposure.ExposureContent;

/** Params of an exposure event: the shown contents besides the event's own fields. */
public class ContentEvent {
    public final boolean checkPolicy;
    @NonNull public final String eventId;
    @NonNull public final List<ExposureContent> content;
    @NonNull public final Map<String, String> extend;
    public final int pageType;

    public ContentEvent(boolean checkPolicy, @NonNull String eventId, @NonNull List<ExposureContent> content,
                        @NonNull Map<String, String> extend, int pageType) {
        this.checkPolicy = checkPolicy;
        this.eventId = eventId;
        this.content = content;
        this.extend = extend;
        this.pageType = pageType;
    }
}
