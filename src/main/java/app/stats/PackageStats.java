package app.stats;

import com.bilibili.lib.neuron.internal.storage.prefs.NeuronPrefHelper;
import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

import app.codec2.NeuronManager;

/**
 * Counts of what the uploader sent: all and failed requests and bytes, the time of the last batch
 * send, and today's bytes on the mobile network (kept in the neuron prefs).
 */
public class PackageStats {
    public long lastUpdateTime;
    public long totalBytes;
    public long failedBytes;
    public int totalRequests;
    public int failedRequests;
    public volatile boolean onMobile;
    public final NeuronPrefHelper mobileStatsStorage;
    public final NetworkStats mobileStats;
    public final boolean debug;

    public PackageStats() {
        mobileStatsStorage = new NeuronPrefHelper();
        mobileStats = mobileStatsStorage.getMobileStats();
        debug = NeuronManager.getInstance().getConfig().enableLogging;
    }

    public static class InstanceHolder {
        public static final PackageStats INSTANCE = new PackageStats();
    }
}
