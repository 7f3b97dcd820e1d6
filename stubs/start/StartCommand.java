/* Stand-in for a device (the start command, no test): boots the app under Robolectric and plays the Flutter engine's Dart side. */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.StringCodec;

import java.time.Duration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Boots the app as a device does (the manifest's Application, then the launcher activity and the
 * activities it starts), prints the activity shown and its views, saves a PNG of the screen, then
 * reads actions one a line from a file (first argument) or stdin:
 * {@code call <channel> <method> [json]}, {@code listen <channel>}, {@code open <uri>}, {@code shot <file>}.
 * Dart's side: the Phoenix lifecycle handshake is answered and router calls to Dart are printed
 * and answered true; the rest comes from the actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Set<FlutterEngine> engines = Collections.newSetFromMap(new IdentityHashMap<>());
    private FlutterEngine engine;
    private Application app;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.actions", args[0]);
        }
        org.junit.runner.Result result = new JUnitCore().run(Request.method(StartCommand.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installAsDevice();
        idle();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        show(launch);
        shot("target/start/screen.png");

        String actions = System.getProperty("start.actions");
        try (BufferedReader in = new BufferedReader(actions == null
                ? new InputStreamReader(System.in) : new FileReader(actions))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (payServer != null) {
                    line = line.replace("$payserver", payServer.getBaseUrl());
                }
                System.out.println("> " + line);
                try {
                    act(line);
                    // Time passes between two actions as on a device: delayed tasks (a deep link's
                    // finish, a purge) run, and what finished then is closed.
                    // Real time passes too, so work on background threads (a server's reply) comes back.
                    for (int i = 0; i < 10; i++) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    }
                    closeFinished();
                } catch (Exception e) {
                    System.out.println("failed: " + e);
                }
            }
        }
    }

    /**
     * What a device does at install and process start that Robolectric's runner leaves out: the manifest's
     * normal permission INTERNET is granted, and the Facebook SDK's init provider is created.
     */
    private void installAsDevice() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
    }

    private payserver.PayServer payServer;

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+", 4);
        switch (words[0]) {
            case "call":
                call(words[1], words[2], words.length > 3 ? words[3] : null);
                break;
            case "listen":
                listen(words[1]);
                break;
            case "open":
                show(new Intent(Intent.ACTION_VIEW, Uri.parse(line.substring(5).trim())));
                break;
            case "shot":
                shot(words[1]);
                break;
            case "push":
                // A notification click: the push activity with the message's data as extras.
                Intent click = new Intent().setClassName(app, "com.bilibili.comic.intl.push.FCMActivity");
                for (String pair : line.substring(4).trim().split("\\s+")) {
                    int eq = pair.indexOf('=');
                    click.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
                show(click);
                break;
            case "js":
                js(words[1], words[2], words.length > 3 ? words[3] : null);
                break;
            case "payserver":
                // The pay platform's stand-in on loopback; later lines name its address as $payserver.
                payServer = new payserver.PayServer();
                System.out.println("pay server: " + payServer.getBaseUrl());
                break;
            case "account":
                // Dart's part after a login: it writes the account file that the native side reads.
                java.nio.file.Files.write(new File(storage.DirectoryProvider.forContext(app), "accountInfo").toPath(),
                        line.substring(7).trim().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                break;
            case "click":
                click(words[1]);
                break;
            case "result":
                result(line.substring(6).trim().split("\\s+"));
                break;
            default:
                System.out.println("unknown action: " + words[0]);
        }
    }

    /**
     * The page calls its bridge object on the shown web view: {@code jsbridge.call(namespace, method,
     * json, "js1")}; prints the callback script the page then gets.
     */
    private void js(String namespace, String method, String json) throws Exception {
        Activity shown = top();
        android.webkit.WebView web = shown == null ? null : findWebView(shown.getWindow().getDecorView());
        Object page = web == null ? null : shadowOf(web).getJavascriptInterface(jsbridge.JsBridge.JS_OBJECT);
        if (page == null) {
            System.out.println("no web view with a bridge shown");
            return;
        }
        String before = shadowOf(web).getLastEvaluatedJavascript();
        java.lang.reflect.Method call = page.getClass().getDeclaredMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(page, namespace, method, json, "js1");
        idle();
        String after = shadowOf(web).getLastEvaluatedJavascript();
        System.out.println(after == null || after.equals(before) ? "no callback" : "callback: " + after);
    }

    /** A tap on the view with this id name (`android:button1` for the platform's): the shown dialog's first, then the top activity's. */
    private void click(String name) throws Exception {
        int colon = name.indexOf(':');
        int id = app.getResources().getIdentifier(colon < 0 ? name : name.substring(colon + 1), "id",
                colon < 0 ? app.getPackageName() : name.substring(0, colon));
        android.app.Dialog dialog = shownDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null && top() != null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            System.out.println("no view #" + name + " shown");
            return;
        }
        view.performClick();
        followStarted();
    }

    /**
     * The answer of another app's screen to the top activity: {@code result <requestCode> <resultCode>
     * [key=value ...]}, the pairs as the result intent's string extras.
     */
    private void result(String[] args) throws Exception {
        // A screen closed without an answer (cancelled, no pairs) gives no intent.
        Intent data = args.length > 2 || Integer.parseInt(args[1]) != Activity.RESULT_CANCELED ? new Intent() : null;
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            data.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        data = facebookAnswer(args, data);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, top(), "dispatchActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, null),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[0])),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[1])),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        followStarted();
    }

    /**
     * The Facebook SDK's own screens answer a request made through its protocol (its share dialog) with
     * the call's id: cancelled unless RESULT_OK, whose pairs are the call's results.
     */
    private Intent facebookAnswer(String[] args, Intent data) {
        Intent request = facebookRequest;
        facebookRequest = null;
        if (request == null) {
            return data;
        }
        return com.facebook.internal.NativeProtocol.createProtocolResultIntent(request,
                data == null ? new android.os.Bundle() : data.getExtras(), Integer.parseInt(args[1]) == Activity.RESULT_OK
                        ? null : new com.facebook.FacebookOperationCanceledException());
    }

    /** The last request shown that went through the Facebook SDK's protocol, until a result answers it. */
    private Intent facebookRequest;

    /** Shows what an action started, or else the screen as it is now (with its dialog). */
    private void followStarted() throws Exception {
        idle();
        closeFinished();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            show(next);
            return;
        }
        printShown(shownDialog());
    }

    /** The latest dialog when it shows over the top activity. */
    private android.app.Dialog shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == top() ? dialog : null;
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity for the intent, then each activity it starts in turn, as the system does. */
    private void show(Intent intent) throws Exception {
        for (Intent next = intent; next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.hasExtra(com.facebook.internal.NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS)) {
                facebookRequest = next;
            }
            Class<? extends Activity> type = activityClass(next);
            if (type == null) {
                System.out.println("no activity takes " + next);
                continue;
            }
            ActivityController<? extends Activity> running = null;
            for (ActivityController<? extends Activity> c : controllers) {
                if (c.get().getClass() == type && !c.get().isFinishing()) {
                    running = c;
                }
            }
            for (ActivityController<? extends Activity> c : controllers) {
                if (c != running && !c.get().isFinishing()) {
                    c.pause().stop();
                }
            }
            if (running != null) {
                controllers.remove(running);
                running.newIntent(next).restart().start().resume().visible();
            } else {
                running = Robolectric.buildActivity(type, next).setup();
            }
            controllers.add(running);
            idle();
            closeFinished();
        }
        printShown(null);
    }

    /** Prints the top activity and its view tree, or the dialog over it when one is given. */
    private void printShown(android.app.Dialog dialog) {
        Activity shown = top();
        System.out.println("shown: " + (shown == null ? "nothing" : shown.getClass().getName()));
        if (dialog != null) {
            printView(dialog.getWindow().getDecorView(), "  dialog ");
        } else if (shown != null) {
            printView(shown.getWindow().getDecorView(), "  ");
        }
    }

    private void closeFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                controllers.remove(c);
                c.pause().stop().destroy();
                System.out.println("finished: " + c.get().getClass().getName());
            }
        }
        idle();
        Activity top = top();
        if (top != null) {
            FlutterEngine shownEngine = engineOf(top);
            if (shownEngine != null) {
                engine = shownEngine;
                if (engines.add(shownEngine)) {
                    playDart(shownEngine.getDartExecutor().getDartSide());
                    idle();
                }
            }
        }
    }

    private Activity top() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            Intent own = new Intent(intent).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(own, 0);
            if (info == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name, true, StartCommand.class.getClassLoader());
    }

    private static FlutterEngine engineOf(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        return fragment instanceof FlutterFragment ? ((FlutterFragment) fragment).getFlutterEngine() : null;
    }

    /** The Dart app's own handlers: the Phoenix lifecycle handshake and the router's pages. */
    private static void playDart(DartSide dart) {
        new BasicMessageChannel<>(dart, "c.b/plugins/phoenix/lifecycle", StringCodec.INSTANCE).setMessageHandler((message, reply) -> {
            System.out.println("dart <- c.b/plugins/phoenix/lifecycle " + message);
            reply.reply(message);
        });
        new MethodChannel(dart, "c.b/plugins/phoenix/router", JSONMethodCodec.INSTANCE).setMethodCallHandler((call, result) -> {
            System.out.println("dart <- c.b/plugins/phoenix/router " + call.method + " " + call.arguments);
            result.success(true);
        });
    }

    private void call(String channel, String method, String json) throws Exception {
        DartSide dart = dartSide();
        MethodCodec codec = codecOf(dart, channel);
        Object arguments = json == null ? null : new JSONTokener(json).nextValue();
        if (codec instanceof StandardMethodCodec) {
            arguments = JSONUtil.unwrap(arguments);
        } else if (JSONObject.NULL.equals(arguments)) {
            arguments = null;
        }
        boolean[] answered = {false};
        dart.invokeMethod(channel, codec, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answered[0] = true;
                System.out.println("reply: " + show(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                answered[0] = true;
                System.out.println("error: " + code + " " + message + (details == null ? "" : " " + show(details)));
            }

            @Override
            public void notImplemented() {
                answered[0] = true;
                System.out.println("not implemented");
            }
        });
        for (int i = 0; i < 250 && !answered[0]; i++) {
            idle();
            if (!answered[0]) {
                Thread.sleep(20);
            }
        }
        if (!answered[0]) {
            System.out.println("no reply yet");
        }
        closeFinished();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            show(started);
        }
    }

    private void listen(String channel) {
        DartSide dart = dartSide();
        dart.listen(channel, codecOf(dart, channel), null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                System.out.println("event " + channel + ": " + show(event));
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("event error " + channel + ": " + code + " " + message);
            }

            @Override
            public void endOfStream() {
                System.out.println("end of " + channel);
            }
        });
        idle();
    }

    private DartSide dartSide() {
        if (engine == null) {
            throw new IllegalStateException("no Flutter engine is shown");
        }
        return engine.getDartExecutor().getDartSide();
    }

    private static MethodCodec codecOf(DartSide dart, String channel) {
        MethodCodec codec = dart.codecOf(channel);
        return codec != null ? codec : StandardMethodCodec.INSTANCE;
    }

    private static String show(Object value) {
        Object json = JSONUtil.wrap(value);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    private void shot(String path) throws Exception {
        Activity shown = top();
        if (shown == null) {
            System.out.println("nothing to shoot");
            return;
        }
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printView(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        int id = view.getId();
        if (id != View.NO_ID) {
            boolean named = (id >>> 24) == 0x7f || (id >>> 24) == 0x01;
            line.append(" #").append(named ? view.getResources().getResourceEntryName(id) : String.valueOf(id));
        }
        line.append(" ").append(view.getWidth()).append("x").append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
