/*
 * Bridges a payment request to the WeChat SDK and returns the SDK's reply as an activity result.
 * When launched with ACTION, onPostCreate rebuilds a PayReq from the EXTRAS_REQ bundle, sends it
 * and remembers its prepay id. The reply later arrives as an intent handled by PayEventHandler,
 * which maps the error code to a result code. A static listener list lets each reply reach every
 * live instance, and an instance finishes only when the prepay id matches its own. onResume
 * schedules delayRunnable one second after the activity returns from a pause.
 */
package com.bilibili.bilipay.wechat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bilibili.bilipay.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseWXPayEntryActivity extends Activity {

    public static final String ACTION = "tv.danmaku.bili.action.PAY_ON_WX";
    public static final String EXTRAS_REQ = "tv.danmaku.bili.extra.PAY_REQUEST";
    private static final String KEY_REQ_PAY_ID = "_wxapi_payreq_prepayid";
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Result code for any SDK error other than success or user cancel, distinct from RESULT_OK
     * (-1) and RESULT_CANCELED (0).
     */
    private static final int WECHAT_PAY_RESULT_FAILED = 2;

    /**
     * Shared by all instances; a copy-on-write list lets onResp keep iterating while a matching
     * listener's finish removes itself.
     */
    private static List<OnResultListener> onResultListeners = new CopyOnWriteArrayList<>();

    public interface OnResultListener {

        void onResult(String prepayid, Pair<Integer, Intent> ret);
    }

    private String mPayId;
    /**
     * Matches when both ids are null or equal; on a match it brings this task to the front, sets
     * the result and finishes. It is added in onCreate and removed in finish and onDestroy.
     */
    private OnResultListener onResultListener = (prepayid, ret) -> {
        final String id = mPayId;
        if (prepayid == null ? id == null : prepayid.equals(id)) {
            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
            setResult(ret.first, ret.second);
            finish();
        }
    };

    /**
     * Set in onPause and reset by the next onResume, so delayRunnable is posted only on a resume
     * that follows a pause, not on the first resume.
     */
    private boolean mIsFront = false;

    private final Handler handler = new Handler();
    private final Runnable delayRunnable = new DispatchRunnable(this);

    private void handlePayResultIntent(Intent intent) {
        Context context = getApplicationContext();
        IWXAPI api = WXApiConfig.getWXPayApi(context);
        if (api != null) {
            // The handler holds this activity weakly, and the SDK calls its onResp with the
            // decoded reply.
            api.handleIntent(intent, new PayEventHandler(this));
        } else {
            // With no pay app id set, no api exists to decode the reply, so the activity closes
            // and the caller gets the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void finish() {
        // Unregistering and cancelling the timer before finishing keeps a later reply or timer
        // tick from acting on this activity.
        onResultListeners.remove(onResultListener);
        handler.removeCallbacks(delayRunnable);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bili_pay_app_activity_wx_pay_entry);
        setFinishOnTouchOutside(false);
        onResultListeners.add(onResultListener);
    }

    @Override
    protected void onDestroy() {
        onResultListeners.remove(onResultListener);
        handler.removeCallbacks(delayRunnable);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePayResultIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsFront = true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only a launch with ACTION carries a request to send; any other intent is treated as an
        // SDK reply.
        if (TextUtils.equals(intent.getAction(), ACTION)) {
            Bundle args = intent.getBundleExtra(EXTRAS_REQ);
            PayReq req = new PayReq();
            req.fromBundle(args);
            Context context = getApplicationContext();
            IWXAPI api = WXApiConfig.getWXPayApi(context);
            if (api == null) {
                // When no pay api exists yet, the request's own app id becomes the pay app id and
                // an api is created for it.
                WXApiConfig.setWXPayAppId(req.appId);
                api = WXApiConfig.getWXApi(context, req.appId);
            }
            // If the SDK refuses the request, the activity finishes at once without a result.
            if (!api.sendReq(req)) {
                finish();
            }
            // Replies are matched against this id, read under KEY_REQ_PAY_ID from the same request
            // bundle.
            mPayId = args.getString(KEY_REQ_PAY_ID);
        } else {
            handlePayResultIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFront) {
            handler.postDelayed(delayRunnable, 1000);
        }
        mIsFront = false;
    }

    public static class PayEventHandler implements IWXAPIEventHandler {

        public PayEventHandler(BaseWXPayEntryActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp resp) {
            BaseWXPayEntryActivity activity = ref.get();
            // Only pay replies are handled; other response types leave the activity open.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (activity == null) {
                    Log.e(TAG, "flow of wx-payment may be broken!");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                intent.putExtra("ret", bundle);
                Pair<Integer, Intent> ret;
                // For example, ERR_OK gives RESULT_OK, ERR_USER_CANCEL gives RESULT_CANCELED, and
                // any other code gives 2; the full response bundle travels under the "ret" extra
                // in each case.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ret = Pair.create(RESULT_OK, intent);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ret = Pair.create(RESULT_CANCELED, intent);
                        break;
                    default:
                        ret = Pair.create(WECHAT_PAY_RESULT_FAILED, intent);
                        break;
                }

                // Only a PayResp carries a prepay id; for other types the tag is null.
                String tag = resp instanceof PayResp ? ((PayResp) resp).prepayId : null;
                for (BaseWXPayEntryActivity.OnResultListener l : onResultListeners) {
                    l.onResult(tag, ret);
                }

                final String payId = activity.mPayId;
                // Returns only on a mismatch against a non-null payId, or when a null tag meets a
                // non-null payId; with a null payId this activity finishes whatever the tag, e.g.
                // tag "a" with payId null finishes, while tag "a" with payId "b" returns.
                if (tag == null || payId != null) {
                    final boolean isEqual = tag == null ? payId == null : tag.equals(payId);
                    if (!isEqual) {
                        return;
                    }
                }

                activity.setResult(ret.first, ret.second);
                activity.finish();
            }
        }

        public WeakReference<BaseWXPayEntryActivity> ref;
    }
}
