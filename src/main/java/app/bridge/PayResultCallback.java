/*
 * Turns a payment SDK callback into a single map reply on a method-channel call. The raw status is
 * logged and sent as originCode beside a simplified code.
 */
package app.bridge;

import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.callback.BiliPayCallback;

import java.util.HashMap;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;

public final class PayResultCallback implements BiliPayCallback {
   public final PayCallHandler owner;
   public final MethodChannel.Result result;

   public PayResultCallback(PayCallHandler owner, MethodChannel.Result result) {
      this.owner = owner;
      this.result = result;
   }

   @Override
   public final void onPayResult(int channelId, int payStatus, String message, int code, String detail) {
      PayCallHandler owner = this.owner;
      MethodChannel.Result result = this.result;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      Intrinsics.checkNotNullParameter(result, "$result");
      // The log line reads like payStatus:<status>,channelId:<id>,msg:<message>; code and detail
      // are neither logged nor returned.
      StringBuilder builder = new StringBuilder();
      builder.append("payStatus:");
      builder.append(payStatus);
      builder.append(",channelId:");
      builder.append(channelId);
      builder.append(",msg:");
      builder.append(message);
      Logger2.debug(owner.getTAG(), builder.toString());
      // 0 = success, 1 = cancelled by the user, 2 = any other failure
      int resultCode;
      if (payStatus == PaymentChannel.PayStatus.SUC.code()) {
         resultCode = 0;
      } else if (payStatus == PaymentChannel.PayStatus.FAIL_USER_CANCEL.code()) {
         resultCode = 1;
      } else {
         resultCode = 2;
      }

      // For example, a user-cancel status yields {code: 1, originCode: <cancel status>}. Each
      // callback answers with success and never with error, so failures are told apart only by
      // code.
      HashMap map = new HashMap();
      map.put("code", resultCode);
      map.put("originCode", payStatus);
      result.success(map);
   }
}
