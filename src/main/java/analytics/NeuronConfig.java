package analytics;

public class NeuronConfig {
    public final boolean enableLogging;

    public final boolean enableReport;

    public final boolean enableLostEventSave;

    /** Whether the monitor tracks the uploader's health and internal errors as events. */
    public boolean trackEnabled = true;

    /** Marks a build for internal use; infra events then carry is_internal_pack=1. */
    public boolean isInternalPack;

    /**
     * Only the logging, report and lost-event-save flags are kept; the remaining parameters are
     * accepted and discarded.
     */
    public NeuronConfig(boolean enableLogging, boolean enableReport, boolean enableOTAReport,
            int bufferSize, int mnetRetry, int ndudpRetry, int mnetTimeout, int mnetInterval,
            int udpTimeout, int udpInterval, int offset, int maxReserved, boolean enableLostEventSave,
            int connectTimeout, int readTimeout, boolean useSystemCert) {
        this.enableLogging = enableLogging;
        this.enableReport = enableReport;
        this.enableLostEventSave=enableLostEventSave;
    }

}
