/*
 * Shared stateless touch listener that returns true for every event, so the view it is set on
 * never runs its own onTouchEvent for touches.
 */
package app.comic;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public static final TouchConsumer INSTANCE = new TouchConsumer();

    // android.view.View.OnTouchListener
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // consume every touch event
        return true;
    }
}
