/*
 * Supplies the current time as a long; @Keep keeps now() through code shrinking.
 */
package app.time;

import androidx.annotation.Keep;

public interface TimeSource {
    @Keep
    long now();
}
