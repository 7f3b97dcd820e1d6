/*
 * Packs several unrelated deferred actions into one Runnable. Each constructor records a kind code
 * alongside its target, and run() switches on that code and casts target back to the type that
 * constructor accepted. Kind 0 finishes a pay entry activity, kind 1 performs the splash hand-off
 * with a throttled storage prompt, kind 2 copies a web page title into the action bar, and kind 4
 * loads a testing flag into a NeuronClient. The cast is chosen by kind alone, so the two fields
 * must stay paired exactly as the constructors set them.
 */
package com.bilibili.bilipay.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import analytics.NeuronClient;

import app.bridge.TaskContinuation;
import app.comic.CallbackHandler;
import androidx.appcompat.app.ActionBar;
import app.context.ActivityTracker;
import app.context.BasePreferences;
import app.context.BiliPreference;
import app.dns.LowStorageCheck;
import app.prefs.BatchedSharedPreferences;
import app.ui.permission.BaseActivity;
import app.util.WireFormatUtil;
import app.web.activity.AbstractWebActivity;
import bolts.Task;

import com.bilibili.comic.intl.MainActivity;
import com.bilibili.comic.intl.SplashActivity;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); fixed at construction together with target.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(BaseWXPayEntryActivity target) {
        kind = 0;
        this.target = target;
    }

    public DispatchRunnable(SplashActivity target) {
        kind = 1;
        this.target = target;
    }

    public DispatchRunnable(AbstractWebActivity target) {
        kind = 2;
        this.target = target;
    }

    public DispatchRunnable(NeuronClient target) {
        kind = 4;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((BaseWXPayEntryActivity) target).finish();
                break;
            case 1: {
                SplashActivity splash = (SplashActivity) target;
                Context context = splash.getApplicationContext();
                BasePreferences preferences = BiliPreference.getInstance(context);
                // Time of the last prompt in epoch milliseconds; 0 means nothing was recorded or
                // the stored value could not be read.
                long promptAt;
                // The timestamp may have been stored as a string; fall back to parsing it
                try {
                    promptAt = preferences.preferences.getLong("persist.splash.storage.prompt", 0L);
                } catch (ClassCastException e) {
                    // If the key holds neither a long nor a string, the second ClassCastException
                    // also yields 0. An empty or unparseable string yields 0 as well.
                    try {
                        String value = preferences.preferences.getString("persist.splash.storage.prompt", null);
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                promptAt = Long.parseLong(value);
                            } catch (NumberFormatException e2) {
                                promptAt = 0L;
                            }
                        } else {
                            promptAt = 0L;
                        }
                    } catch (ClassCastException e2) {
                        promptAt = 0L;
                    }
                }
                boolean showPrompt;
                long currentTimeMillis = System.currentTimeMillis();
                // The prompt is suppressed only within six hours (21,600,000 ms) after a stored
                // time that is not in the future. Example: stored at T, now T+2h gives no prompt;
                // now T+7h, or a stored time later than now, falls to the else branch.
                if (promptAt != 0 && currentTimeMillis - promptAt < 6 * 60 * 60 * 1000
                        && promptAt < currentTimeMillis) {
                    showPrompt = false;
                } else {
                    // Recording the current time before prompting restarts the six-hour window, so
                    // a splash within it skips the prompt. apply() writes asynchronously.
                    SharedPreferences.Editor edit = BiliPreference.getInstance(context).preferences.edit();
                    edit.putLong("persist.splash.storage.prompt", currentTimeMillis);
                    edit.apply();
                    showPrompt = true;
                }
                if (showPrompt) {
                    // The cleanup runs only when prompting; CallbackHandler runs on success and
                    // the continuation runs on the UI thread.
                    Task.call(LowStorageCheck.INSTANCE).onSuccess(new CallbackHandler(context))
                            .continueWith(new TaskContinuation(context), Task.UI_THREAD_EXECUTOR, null);
                }
                // MainActivity is started whether or not a prompt was launched.
                splash.overridePendingTransition(0, 0);
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
                break;
            }
            case 2: {
                AbstractWebActivity activity = (AbstractWebActivity) target;
                // A fixed or hidden title is left alone. Otherwise the web view's current title
                // replaces it, and nothing happens when the activity has no support action bar.
                if (!activity.titleFixed && !activity.titleHidden) {
                    String title = activity.getWebView().getTitle();
                    ActionBar supportActionBar = activity.getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(title);
                    }
                }
                break;
            }
            case 4: {
                NeuronClient manager = (NeuronClient) target;
                // Stores the 'neuron_config' preferences on the client, then reads 'is_testing'
                // from them, defaulting to false when the key is absent.
                manager.isTesting = ((BatchedSharedPreferences) (manager.prefs = WireFormatUtil.getBLSharedPreferences(manager.context, "neuron_config", true))).getBoolean("is_testing", false);
                break;
            }
            case 5: {
                BaseActivity activity = (BaseActivity) target;

                ActivityTracker.logActivity(activity);
                break;
            }
        }
    }
}
