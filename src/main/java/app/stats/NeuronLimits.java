package app.stats;

/**
 * The uploader's pace: the poll interval and the batch size. Congestion answers widen the interval
 * step by step up to maxInterval and halve the batch down to packageSize.
 */
public final class NeuronLimits {
    public static final NeuronLimits INSTANCE = new NeuronLimits();

    public static volatile long interval = 2000;
    public static final long maxInterval = 60000;
    public static final long intervalStep = 2000;
    public static final int randomStep = 1000;
    public static volatile int batchSize = 100;
    public static volatile int packageSize = 100;
    public static final int minPackageSize = 20;

    public long getInterval() {
        return interval;
    }
}
