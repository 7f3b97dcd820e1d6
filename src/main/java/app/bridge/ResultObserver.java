/*
 * Observes a live map of billing SKU details. On each change it posts a task to the UI thread that
 * answers the pending method-channel call with those details.
 */
package app.bridge;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.bilibili.comic.intl.MainActivity;

import java.util.Map;

import app.download2.JsBridgeTask;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

public final class ResultObserver implements Observer<Map<String, SkuDetails>> {
   public final Activity activity;
   public final MethodChannel.Result result;
   public final PayCallHandler owner;

   public ResultObserver(Activity activity, MethodChannel.Result result, PayCallHandler owner) {
      this.activity = activity;
      this.result = result;
      this.owner = owner;
   }

   @Override
   public final void onChanged(Map<String, SkuDetails> value) {
      // The activity must be MainActivity, or the cast when posting throws ClassCastException; the
      // map may be null and is passed on as is.
      Activity activity = this.activity;
      MethodChannel.Result result = this.result;
      PayCallHandler owner = this.owner;
      Map<String, SkuDetails> map = value;
      Intrinsics.checkNotNullParameter(result, "$result");
      Intrinsics.checkNotNullParameter(owner, "this$0");
      ((MainActivity)activity).runOnUiThread(new JsBridgeTask(map, result, owner));
   }
}
