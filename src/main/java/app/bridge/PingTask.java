/*
 * Measures the round-trip delay to a fixed host by running the system ping binary once and timing
 * it with the wall clock. The shared instance can be handed to a task runner as a Callable, and it
 * returns the delay as text.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class PingTask implements Callable {
    public static final PingTask instance = new PingTask();

    @Override
    public Object call() {
        final String host = "cdn.example";
        Intrinsics.checkNotNullParameter(host, "host");
        final Runtime runtime = Runtime.getRuntime();
        try {
            // The timing covers starting the ping process as well as its single echo, so it comes
            // out above the network time alone.
            final long startMillis = System.currentTimeMillis();
            final Process process = runtime.exec(Intrinsics.stringPlus("/system/bin/ping -c 1 ", host));
            final int exitCode = process.waitFor();
            final long endMillis = System.currentTimeMillis();
            // The round trip time in milliseconds, or an empty string when the host is unreachable.
            if (exitCode == 0) {
                process.destroy();
                return String.valueOf(endMillis - startMillis);
            }
            // A nonzero exit code destroys the process and falls through to return "".
            process.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            final String stringPlus = Intrinsics.stringPlus(" Exception:", ex);
            System.out.println(stringPlus);
        }
        return "";
    }
}
