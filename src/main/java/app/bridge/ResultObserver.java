package app.bridge;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.bilibili.comic.intl.MainActivity;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands each emitted map, together with the pending call result, to the UI thread, which answers
 * the call with each product's price.
 */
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
      Activity activity = this.activity;
      MethodChannel.Result result = this.result;
      PayCallHandler owner = this.owner;
      Map<String, SkuDetails> map = value;
      Intrinsics.checkNotNullParameter(result, "$result");
      Intrinsics.checkNotNullParameter(owner, "this$0");
      ((MainActivity)activity).runOnUiThread(() -> {
         try {
            // An empty skuMap still succeeds, with an empty map.
            HashMap<String, Object> skuDetails = new HashMap<>();
            Intrinsics.checkNotNullExpressionValue(map, "it");
            for (Map.Entry<String, SkuDetails> entry : map.entrySet()) {
               // Each entry keeps its key, and the whole entry goes to skuDetailsToMap.
               skuDetails.put(entry.getKey(), owner.skuDetailsToMap(entry));
            }
            result.success(skuDetails);
         } catch (Exception e) {
         }
      });
   }
}
