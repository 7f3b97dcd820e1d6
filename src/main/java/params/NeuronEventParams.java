package params;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * What an event is built from: checkPolicy forces policy 1, the category and page type travel
 * with the event, and reportInCurrentProcess sends it straight to the local service.
 */
public class NeuronEventParams {
    public final boolean checkPolicy;
    public final int eventCategory;
    @NonNull public final String logId;
    @NonNull public final String eventId;
    @NonNull public final Map<String, String> extend;
    public final int pageType;
    public final boolean reportInCurrentProcess;

    public NeuronEventParams(boolean checkPolicy, int eventCategory, @NonNull String logId, @NonNull String eventId,
                             @NonNull Map<String, String> extend, int pageType, boolean reportInCurrentProcess) {
        this.checkPolicy = checkPolicy;
        this.eventCategory = eventCategory;
        this.logId = logId;
        this.eventId = eventId;
        this.extend = extend;
        this.pageType = pageType;
        this.reportInCurrentProcess = reportInCurrentProcess;
    }

    public NeuronEventParams(boolean checkPolicy, int eventCategory, @NonNull String logId, @NonNull String eventId,
                             @NonNull Map<String, String> extend, int pageType) {
        this(checkPolicy, eventCategory, logId, eventId, extend, pageType, false);
    }
}
