package com.bilibili.lib.neuron.internal.traffic;

import java.util.Calendar;

/** Bytes sent on the mobile network today; a new day starts the count again. */
public class NetworkStats {
    public long bytes;
    public long timestamp;

    public void updateWDateCheck(int length) {
        long now = System.currentTimeMillis();
        if (!sameDay(timestamp, now)) {
            bytes = 0;
        }
        bytes += length;
        timestamp = now;
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
