package upload;

import app.stats.NeuronLimits;
import app.stats.PackageStats;

/** What the poster decides by: the sending statistics and the pace limits. */
public class PosterState {
    public final PackageStats stats = PackageStats.InstanceHolder.INSTANCE;
    public final NeuronLimits limits = NeuronLimits.INSTANCE;
}
