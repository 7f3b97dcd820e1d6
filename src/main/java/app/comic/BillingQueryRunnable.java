/*
 * Shared stateless Runnable that calls GPBillingManager.INSTANCE.queryChain() when run;
 * StartupIdleHandler posts it.
 */
package app.comic;

import com.bilibili.bilipay.google.play.GPBillingManager;

public final class BillingQueryRunnable implements Runnable {
    public static final BillingQueryRunnable INSTANCE = new BillingQueryRunnable();

    @Override
    public final void run() {
        GPBillingManager.INSTANCE.queryChain();
    }
}
