/*
 * Runnable that finishes the activity held by its ActivityContainer, reading that field only when
 * it runs.
 */
package app.webdialog;

public class FinishActivityTask implements Runnable {
    public final ActivityContainer container;

    public FinishActivityTask(ActivityContainer container) {
        this.container = container;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.container.activity.finish();
    }
}
