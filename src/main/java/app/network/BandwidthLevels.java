/*
 * A fixed lookup table of bandwidth levels, each with an integer id, a human-readable speed range
 * and a weight. Weights rise with speed: 4 for the unknown level, 22 for ranges up to about 100
 * kbps, 32 for mid ranges, 42 for "10+ Mbps" and 52 for the Gbps entry.
 */
package app.network;

public class BandwidthLevels {
    /**
     * Ids 0 to 15 sit at matching array indexes, but the last entry, at index 16, has id 20, so
     * look levels up by id rather than by index.
     */
    public static final BandwidthLevel[] levels = {
        new BandwidthLevel(0, false, "Unknown", 4),
        new BandwidthLevel(1, false, "0 ~ 100 kbps", 22),
        new BandwidthLevel(2, false, "0 ~ 50-100 kbps", 22),
        new BandwidthLevel(3, true, "0 ~ 400-7000 kbps", 32),
        new BandwidthLevel(4, false, "0 ~ 14-64 kbps", 22),
        new BandwidthLevel(5, true, "0 ~ 400-1000 kbps", 32),
        new BandwidthLevel(6, true, "0 ~ 600-1400 kbps", 32),
        new BandwidthLevel(7, false, "0 ~ 50 - 100 kbps", 22),
        new BandwidthLevel(8, true, "0 ~ 2-14 Mbps", 32),
        new BandwidthLevel(9, true, "0 ~ 1-23 Mbps", 32),
        new BandwidthLevel(10, true, "0 ~ 700-1700 kbps", 32),
        new BandwidthLevel(11, false, "0 ~ 25 kbps", 22),
        new BandwidthLevel(12, true, "0 ~ 5 Mbps", 32),
        new BandwidthLevel(13, true, "0 ~ 10+ Mbps", 42),
        new BandwidthLevel(14, true, "0 ~ 1-2 Mbps", 32),
        new BandwidthLevel(15, true, "0 ~ 10-20 Mbps", 32),
        new BandwidthLevel(20, true, "0 ~ 10-20 Gbps", 52)
    };

    public static class BandwidthLevel {
        public final int id;
        public final int weight;
        public final String label;

        public BandwidthLevel(int id, boolean regist, String label, int weight) {
            this.id = id;
            this.label = label;
            this.weight = weight;
        }
    }
}
