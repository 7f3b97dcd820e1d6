/*
 * When run, adds one CustomToast to the queue, or logs and drops it once the queue is over
 * capacity.
 */
package app.toast;

import android.content.Context;

import app.log2.Logger2;

public final class ToastRunnable implements Runnable {
    public final ToastQueue manager;
    public final Context context;
    public final String text;
    public final int duration;
    public final int gravity;

    @Override
    public final void run() {
        if (manager.hasCapacity()) {
            manager.queue.add(manager.new CustomToast(context, text, duration, gravity));
            // A size of 1 means the queue was empty, so showNext is called directly; it still
            // waits if message 25 is pending from a toast on screen. Otherwise scheduleNext
            // requests a showNext through the handler.
            if (manager.queue.size() == 1) {
                manager.showNext();
            } else {
                manager.scheduleNext();
            }
        } else {
            Logger2.log("ToastV3", "toast Queue is > 25 abandon " + text);
        }
    }

    public ToastRunnable(ToastQueue manager, Context context, String text, int duration, int gravity) {
        this.manager = manager;
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.gravity = gravity;
    }
}
