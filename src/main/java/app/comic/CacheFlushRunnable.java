/*
 * Shared stateless Runnable that flushes the Logger2.cache log sink, doing nothing when that sink
 * is null.
 */
package app.comic;

import app.log.LogSink;
import app.log2.Logger2;

public final class CacheFlushRunnable implements Runnable {
    public static final CacheFlushRunnable INSTANCE = new CacheFlushRunnable();

    @Override
    public final void run() {
        // The sink is read once into a local, so the null check and the flush see the same object.
        LogSink logSink = Logger2.cache;
        if (logSink != null) {
            logSink.flush();
        }
    }
}
