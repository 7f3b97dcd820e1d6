/*
 * Shows a text toast by adding a TextView straight to the WindowManager, and removes it later
 * through a main-looper handler. makeText builds the view and turns the duration code into
 * milliseconds, setPosition can override the layout params, and show adds the view and schedules
 * message 2 to remove it after that many milliseconds. The view is reachable only through a
 * SoftReference, so once it is collected, show adds nothing and the hide message finds nothing to
 * remove.
 */
package app.toast2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bilibili.bilipay.R;

import app.util.CommonUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

@SuppressLint("ToastUseError")
public class WindowToast {
    // Outcome of the first addView: 2 when it succeeded, 3 when it failed
    public static int viewAddState = -1;
    public Reference<View> viewRef;
    /**
     * In milliseconds, as set by makeText.
     */
    public int duration;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 hides the toast
            if (msg.what == 2) {
                View view = getView();
                // The parent check skips a view that was collected, never added, or already
                // removed, since removing an unattached view would fail.
                if (view != null && view.getParent() != null)
                    windowManager.removeView(view);
            }
        }
    };
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;

    public WindowToast(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        this.params = params;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window cannot take focus or touches, so input passes through to what is below it. It
        // also keeps the screen on while shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;

        Display display = null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = null;
        if (display != null) {
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
        }
        // With BOTTOM gravity, y is the distance from the bottom edge. On a 2000 px tall screen, y
        // = 1000 puts the toast's bottom at mid-height. With no display metrics, y is 0.
        this.params.y = (displayMetrics != null ? displayMetrics.heightPixels : 0) / 2;
        // The overlay window type is used only on O and later, and only when overlay permission is
        // granted. Otherwise TYPE_TOAST is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Settings.canDrawOverlays(this.context)) {
                this.params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                this.params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            this.params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        this.params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    public static WindowToast makeText(Context context, CharSequence text, int duration) {
        // Null text throws NullPointerException here, before any view is built.
        text.toString();
        WindowToast result = new WindowToast(context);
        String tip = text.toString();
        TextView textView = new TextView(context);
        textView.setText(tip);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_toast_bg));
        textView.setGravity(Gravity.BOTTOM);
        textView.setMaxWidth(CommonUtils.dpToPx(context, 270.0f));
        int paddingH = CommonUtils.dpToPx(context, 14.0f);
        int paddingV = CommonUtils.dpToPx(context, 10.0f);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);

        Log.i("BiliToast", "toast text = " + textView.getText().toString());

        // Until show() adds it, this soft reference is the only thing holding the TextView.
        result.viewRef = new SoftReference<>(textView);

        // Duration codes: a negative value becomes 0, 0 gives 2000 ms, 1 gives 3500 ms, and any
        // other value is used as milliseconds. For example, -5 → 2000, 1 → 3500, 5000 → 5000.
        if (duration < 0) {
            duration = 0;
        }
        if (duration != 0) {
            if (duration != 1) {
                result.duration = duration;
            } else {
                result.duration = 3500;
            }
        } else {
            result.duration = 2000;
        }
        return result;
    }

    public View getView() {
        if (this.viewRef != null) {
            return this.viewRef.get();
        }
        return null;
    }

    @TargetApi(17)
    public void setPosition(int gravity, int offsetX, int offsetY) {
        View view = getView();
        if (view != null) {
            // Relative START/END gravity is resolved using the view's layout direction. Without a
            // view, the gravity is used as given.
            gravity = Gravity.getAbsoluteGravity(gravity, view.getContext().getResources()
                    .getConfiguration().getLayoutDirection());
        }
        this.params.gravity = gravity;
        // 7 and 0x70 are the horizontal and vertical fill bit sets. A matching gravity gets weight
        // 1 on that axis, and later calls never reset it.
        if ((gravity & 7) == 7)
            this.params.horizontalWeight = 1.0F;
        if ((gravity & 0x70) == 112)
            this.params.verticalWeight = 1.0F;
        // These offsets replace the half-screen y set in the constructor.
        this.params.y = offsetY;
        this.params.x = offsetX;
    }

    public void show() {
        View view = getView();
        if (view != null) {
            // Adding a view that is already attached would fail, so it is removed first. A repeat
            // show() then restarts the toast.
            if (view.getParent() != null)
                this.windowManager.removeView(view);
            try {
                this.windowManager.addView(view, this.params);
                if (viewAddState == -1)
                    viewAddState = 2;
            } catch (Exception e) {
                // The failure is recorded and rethrown, so the hide message below is never
                // scheduled for it.
                if (viewAddState == -1)
                    viewAddState = 3;
                throw e;
            }
        }
        // Dropping any pending hide gives each show() the full duration again.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, this.duration);
    }
}
