package app.bridge;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.bilibili.comic.intl.MainActivity;

import java.util.Map;

import app.download2.JsBridgeTask;
import channel.ResultCallback;
import intrinsics.Intrinsics;

/**
 * Hands each emitted map, together with the pending call result, to a JsBridgeTask on the UI
 * thread.
 */
public final class ResultObserver implements Observer {
   public final Activity activity;
   public final ResultCallback.Completer result;
   public final ParamInfo owner;

   public ResultObserver(Activity activity, ResultCallback.Completer result, ParamInfo owner) {
      this.activity = activity;
      this.result = result;
      this.owner = owner;
   }

   @Override
   public final void onChanged(Object value) {
      Activity activity = this.activity;
      ResultCallback.Completer result = this.result;
      ParamInfo owner = this.owner;
      Map map = (Map)value;
      Intrinsics.checkNotNullParameter(result, "$result");
      Intrinsics.checkNotNullParameter(owner, "this$0");
      ((MainActivity)activity).runOnUiThread(new JsBridgeTask(map, result, owner));
   }
}
