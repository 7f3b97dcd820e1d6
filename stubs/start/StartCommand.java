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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.executor.MainThreadExecutor;
import app.google.GoogleApps;
import app.neuron.NeuronService;
import app.stats.NeuronLimits;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.log2.Logger2;
import app.log2.LogAppender;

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
@Config(sdk = 35, shadows = StartCommand.EngineFileChooserParams.class)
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
        dataVolume();
        app = RuntimeEnvironment.getApplication();
        // A device has an id of its own (Android makes one per app signing key).
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e0c1a7d2b9f4c36");
        installAsDevice();
        startProviders();
        idle();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        installCamera();
        show(launch);
        printNotifications();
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
                        runStartedServices();
                    }
                    closeFinished();
                    printNotifications();
                    collected();
                    printNewDialog();
                    afterAction();
                } catch (Exception e) {
                    System.out.println("failed: " + e);
                }
            }
        }
    }

    /** What a device does at install that Robolectric's runner leaves out: the manifest's normal permission INTERNET is granted. */
    private void installAsDevice() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
    }

    private payserver.PayServer payServer;

    /**
     * The device's data volume (Environment's data directory, {@code $ANDROID_DATA} from start.sh) gets this
     * machine's sizes; the system property {@code device.freeBytes} makes it report that much free instead.
     */
    private static void dataVolume() {
        File data = android.os.Environment.getDataDirectory();
        long free = Long.getLong("device.freeBytes", data.getUsableSpace());
        int block = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats(data, (int) (data.getTotalSpace() / block), (int) (free / block), (int) (free / block));
        System.out.println("data volume: " + data + ", " + free + " of " + data.getTotalSpace() + " bytes free");
    }

    private final Set<android.app.Notification> printedNotifications = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Prints each notification the app posted since the last call: {@code notification: <title> <text>}. */
    private void printNotifications() {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            if (printedNotifications.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
    }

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
                click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                break;
            case "install":
                install(words[1]);
                break;
            case "back":
                back();
                break;
            case "result":
                result(line.substring(6).trim().split("\\s+"));
                break;
            case "collector":
                collector(words);
                break;
            case "camera":
                camera(line.substring(6).trim());
                break;
            case "screenshot":
                screenshot();
                break;
            case "deferred":
                deferred(line.substring(8).trim());
                break;
            case "permission":
                permission(words[1].equals("allow"));
                break;
            case "page":
                page(words[1], line.substring(5).trim().substring(words[1].length()).trim());
                break;
            case "wechat":
                wechat(words.length > 1 ? Integer.parseInt(words[1]) : com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL);
                break;
            default:
                System.out.println("unknown action: " + words[0]);
        }
    }

    private neuron.collector.NeuronCollector collector;
    private int collectorShown;
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int serviceStarts;

    /**
     * {@code collector} starts the analytics collector stand-in on loopback and plays a debugging tool's part: from then
     * on the uploader's start intents carry a redirect config (upload host to the collector). {@code collector status
     * <code>} makes it answer that HTTP status.
     */
    private void collector(String[] words) throws Exception {
        if (words.length > 1 && words[1].equals("status")) {
            if (collector == null) {
                System.out.println("no collector started");
                return;
            }
            collector.status = Integer.parseInt(words[2]);
            System.out.println("collector answers " + collector.status);
            return;
        }
        if (collector == null) {
            collector = new neuron.collector.NeuronCollector();
            // The tool hands the uploader its config at once, so events from now on are sent as in test mode.
            app.startService(new Intent(app, com.bilibili.lib.neuron.internal.NeuronRemoteService.class));
        }
        System.out.println("collector: " + collector.address());
    }

    /**
     * Runs the services the app started as the system does: each is created once, then given each start command;
     * one that stopped itself is destroyed, and a later start creates it anew.
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Looper uploader = MainThreadExecutor.handler(1).getLooper();
        shadowOf(uploader).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = app.getPackageManager().resolveService(new Intent(intent).setPackage(app.getPackageName()), 0);
                name = info == null ? null : info.serviceInfo.name;
            }
            if (name == null) {
                System.out.println("no service takes " + intent);
                continue;
            }
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name, true, StartCommand.class.getClassLoader());
            if (collector != null && NeuronService.class.isAssignableFrom(type)) {
                com.bilibili.lib.neuron.model.config.RedirectConfig redirect = new com.bilibili.lib.neuron.model.config.RedirectConfig();
                redirect.uuid = "start-command";
                com.bilibili.lib.neuron.model.config.RedirectConfig.Proxy proxy = new com.bilibili.lib.neuron.model.config.RedirectConfig.Proxy();
                proxy.domain = "www.tracker.example"; // the upload host (neuron.dispatch.EventPoster)
                proxy.ip = collector.address();
                redirect.proxy = Collections.singletonList(proxy);
                intent.putExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG", redirect);
            }
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++serviceStarts);
        }
        shadowOf(uploader).idle();
        for (java.util.Iterator<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> it = services.values().iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /**
     * With the collector on, device time passes up to the uploader's next poll; then the events the collector got
     * since the last action are printed.
     */
    private void collected() throws Exception {
        if (collector == null) {
            return;
        }
        for (long waited = 0; waited <= NeuronLimits.interval; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
        }
        for (; collectorShown < collector.events.size(); collectorShown++) {
            com.bilibili.infoc.protobuf.InfocProto.AppEvent event = collector.events.get(collectorShown).event;
            System.out.println("collector got: " + event.getEventId() + " " + event.getEventCategory() + " logId="
                    + event.getLogId() + " sn=" + event.getSn() + " retry=" + event.getRetrySendCount()
                    + (event.hasAppPageViewInfo() ? " from=" + event.getAppPageViewInfo().getEventIdFrom() + " loadType="
                    + event.getAppPageViewInfo().getLoadType() + " duration=" + event.getAppPageViewInfo().getDuration() : "")
                    + " " + event.getExtendedFieldsMap());
        }
    }

    /**
     * The page calls its bridge object on the shown web view: {@code jsbridge.call(namespace, method,
     * json, "js<n>")} (a callback id of its own each call), or for {@code bilipay} the web pay page's {@code bilipay.callNative({"method", "callbackId",
     * "data"})} (printing what it returns); prints the callback script the page then gets.
     */
    private void js(String namespace, String method, String json) throws Exception {
        boolean bilipay = "bilipay".equals(namespace);
        Activity shown = top();
        android.webkit.WebView web = shown == null ? null : findWebView(shown.getWindow().getDecorView());
        Object page = web == null ? null : shadowOf(web).getJavascriptInterface(bilipay ? "bilipay" : jsbridge.JsBridge.JS_OBJECT);
        if (page == null) {
            System.out.println(bilipay ? "no web view with the bilipay bridge shown" : "no web view with a bridge shown");
            return;
        }
        String before = shadowOf(web).getLastEvaluatedJavascript();
        if (bilipay) {
            JSONObject call = new JSONObject().put("method", method).put("callbackId", 1);
            if (json != null) {
                call.put("data", new JSONObject(json));
            }
            System.out.println("returns: " + page.getClass().getMethod("callNative", String.class).invoke(page, call.toString()));
        } else {
            java.lang.reflect.Method call = page.getClass().getDeclaredMethod("call", String.class, String.class, String.class, String.class);
            call.setAccessible(true);
            call.invoke(page, namespace, method, json, "js" + ++jsCalls);
        }
        idle();
        String after = pageScriptShown = shadowOf(web).getLastEvaluatedJavascript();
        System.out.println(after == null || after.equals(before) ? "no callback" : "callback: " + after);
    }

    private int jsCalls;

    /** The last script printed that the page got; one it gets later (an answer after a permission dialog) is printed after the action. */
    private String pageScriptShown;

    /**
     * The page on the shown web view does what a page does, and the clients of the view get it as the WebView engine
     * hands it: {@code page link <url>} (a link followed: shouldOverrideUrlLoading), {@code page title <text>}
     * (onReceivedTitle), {@code page file [accept-type]} (an {@code <input type=file>}: onShowFileChooser; prints the
     * Uris the page gets back, or null).
     */
    private void page(String kind, String arg) throws Exception {
        Activity shown = top();
        android.webkit.WebView web = shown == null ? null : findWebView(shown.getWindow().getDecorView());
        if (web == null) {
            System.out.println("no web view shown");
            return;
        }
        switch (kind) {
            case "link":
                Uri url = Uri.parse(arg);
                boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return url;
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return true;
                    }

                    @Override
                    public boolean isRedirect() {
                        return false;
                    }

                    @Override
                    public boolean hasGesture() {
                        return true;
                    }

                    @Override
                    public String getMethod() {
                        return "GET";
                    }

                    @Override
                    public java.util.Map<String, String> getRequestHeaders() {
                        return Collections.emptyMap();
                    }
                });
                System.out.println(taken ? "the app takes the link" : "the web view loads the link");
                break;
            case "title":
                shadowOf(web).getWebChromeClient().onReceivedTitle(web, arg);
                break;
            case "file":
                android.webkit.ValueCallback<Uri[]> page = uris -> System.out.println("page gets: "
                        + (uris == null ? "null" : java.util.Arrays.toString(uris)));
                // The engine's params: the input's accept types ("" without one) and its GET_CONTENT intent.
                android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return new String[]{arg};
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(arg.isEmpty() ? "*/*" : arg);
                    }
                };
                if (!shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, params)) {
                    page.onReceiveValue(null);
                }
                break;
            case "load":
                // The engine loads the URL itself (no app call): progress, onPageStarted, onPageFinished, as Robolectric's engine plays a successful load.
                org.robolectric.shadows.ShadowWebView engine = shadowOf(web);
                Object loadType = org.robolectric.util.ReflectionHelpers.getField(engine, "pageLoadType");
                engine.performSuccessfulPageLoadClientCallbacks();
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(engine, "loadUrl",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, arg.isEmpty() ? web.getUrl() : arg),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(java.util.Map.class, null));
                idle();
                // Later loads (the app's own) play no callbacks again, as before the verb.
                org.robolectric.util.ReflectionHelpers.setField(engine, "pageLoadType", loadType);
                break;
            case "download":
                String[] download = arg.split("\\s+");
                shadowOf(web).getDownloadListener().onDownloadStart(download[0], web.getSettings().getUserAgentString(), null,
                        download.length > 1 ? download[1] : null, -1);
                break;
            case "location":
                Uri shownPage = Uri.parse(web.getUrl());
                shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(arg.isEmpty()
                                ? shownPage.getScheme() + "://" + shownPage.getEncodedAuthority() : arg,
                        (origin, allow, retain) -> System.out.println("page gets location: " + origin + " allow=" + allow + " retain=" + retain));
                break;
            case "sslerror":
                Object shownData = shadowOf(web).getLastLoadDataWithBaseURL();
                long now = System.currentTimeMillis();
                android.net.http.SslCertificate certificate = new android.net.http.SslCertificate(Uri.parse(web.getUrl()).getHost(),
                        "start command", new java.util.Date(now - 86_400_000L), new java.util.Date(now + 86_400_000L));
                shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
                    @Override
                    public void proceed() {
                        System.out.println("the engine proceeds");
                    }

                    @Override
                    public void cancel() {
                        System.out.println("the engine cancels");
                    }
                }, new android.net.http.SslError(Integer.parseInt(arg), certificate, web.getUrl()));
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
                if (loaded != null && loaded != shownData) {
                    System.out.println("the web view loads: " + loaded.data);
                }
                break;
            default:
                System.out.println("unknown page action: " + kind);
                return;
        }
        followStarted();
    }

    /** The request the system's permission dialog shows, the activity that asked, and the target and code it asked under. */
    private Intent permissionRequest;
    private Activity permissionAsker;
    private String permissionWho;
    private int permissionCode;

    /** The system's permission dialog takes an activity's request (Activity.requestPermissions): it is printed and waits for {@code permission}. */
    private boolean permissionAsked(Intent intent) {
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return false;
        }
        Object request = requestOf(intent);
        permissionRequest = intent;
        permissionAsker = top();
        permissionWho = org.robolectric.util.ReflectionHelpers.getField(request, "target");
        permissionCode = org.robolectric.util.ReflectionHelpers.getField(request, "requestCode");
        System.out.println("permission asked: " + String.join(", ", intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        return true;
    }

    /**
     * The user answers the permission dialog ({@code permission allow|deny}): the permissions are granted or denied,
     * then the system hands the asking activity its answer (its onRequestPermissionsResult).
     */
    private void permission(boolean allow) throws Exception {
        Intent request = permissionRequest;
        permissionRequest = null;
        if (request == null) {
            System.out.println("no permission asked");
            return;
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        System.out.println("permission " + (allow ? "allowed: " : "denied: ") + String.join(", ", names));
        answer(permissionAsker, permissionWho, permissionCode, Activity.RESULT_OK, new Intent(request.getAction())
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        followStarted();
    }

    /** The system's chooser takes the intent: its title and what it offers are printed; {@code result} or {@code camera} answers it. */
    private boolean chooser(Intent intent) {
        if (!Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return false;
        }
        System.out.println("chooser: " + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + " "
                + intent.getParcelableExtra(Intent.EXTRA_INTENT) + (captureIntent(intent) != null ? ", or the camera" : ""));
        return true;
    }

    /**
     * A tap on the n-th view (from 0, in tree order) with this id name (`android:button1` for the platform's):
     * the shown dialog's, else the top activity's.
     */
    private void click(String name, int n) throws Exception {
        int colon = name.indexOf(':');
        int id = app.getResources().getIdentifier(colon < 0 ? name : name.substring(colon + 1), "id",
                colon < 0 ? app.getPackageName() : name.substring(0, colon));
        android.app.Dialog dialog = shownDialog();
        View view = dialog != null ? nth(dialog.getWindow().getDecorView(), id, new int[]{n}) : null;
        if (view == null && top() != null) {
            view = nth(top().getWindow().getDecorView(), id, new int[]{n});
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
     * [uri=<uri>] [key=value ...]}, {@code uri} as the result intent's data, the other pairs as its string extras.
     */
    private void result(String[] args) throws Exception {
        // A screen closed without an answer (cancelled, no pairs) gives no intent.
        Intent data = args.length > 2 || Integer.parseInt(args[1]) != Activity.RESULT_CANCELED ? new Intent() : null;
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (args[i].startsWith("uri=")) {
                data.setData(Uri.parse(args[i].substring(4)));
            } else {
                data.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        data = facebookAnswer(args, data);
        answer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), data);
        // A picked file is read in the background; what the app starts with it (a crop screen) is shown.
        for (int i = 0; i < 40 && data != null && data.getData() != null && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        followStarted();
    }

    private void answer(int requestCode, int resultCode, Intent data) {
        answer(top(), null, requestCode, resultCode, data);
    }

    /** The system's answer to a request the activity made for the target (who): null for the activity's own startActivityForResult. */
    private static void answer(Activity activity, String who, int requestCode, int resultCode, Intent data) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, who),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    /** The device's camera app: it takes the capture intents (ACTION_IMAGE_CAPTURE) that apps start. */
    private void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * The camera app answers the last capture intent: the photo (the given image file) is written to the
     * intent's EXTRA_OUTPUT through the content resolver, then RESULT_OK.
     */
    private void camera(String image) throws Exception {
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> started = org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "startedActivitiesForResults");
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult each : started) {
            if (captureIntent(each.intent) != null) {
                capture = each;
            }
        }
        if (capture == null) {
            System.out.println("no capture intent started");
            return;
        }
        started.remove(capture);
        Uri output = captureIntent(capture.intent).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.InputStream in = new java.io.FileInputStream(image);
             OutputStream out = app.getContentResolver().openOutputStream(output)) {
            in.transferTo(out);
        }
        System.out.println("photo written to " + output);
        answer(capture.requestCode, Activity.RESULT_OK, null);
        followStarted();
    }

    /** The capture intent itself, or the one a chooser offers among its initial intents (the user picks the camera there). */
    private static Intent captureIntent(Intent intent) {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            return intent;
        }
        android.os.Parcelable[] initial = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS) : null;
        for (android.os.Parcelable each : initial == null ? new android.os.Parcelable[0] : initial) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(((Intent) each).getAction())) {
                return (Intent) each;
            }
        }
        return null;
    }

    /**
     * The WebView engine's part of a file input (Robolectric has no WebView provider): a chooser's answer parsed as the
     * engine does, the picked file's Uri when RESULT_OK carries one, else null.
     */
    @org.robolectric.annotation.Implements(android.webkit.WebChromeClient.FileChooserParams.class)
    public static class EngineFileChooserParams {
        @org.robolectric.annotation.Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            return picked == null ? null : new Uri[]{picked};
        }
    }

    /** The media store reports a new image, as the system does when the user takes a screenshot. */
    private void screenshot() {
        Uri image = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++screenshots);
        app.getContentResolver().notifyChange(image, null);
        System.out.println("media store: new image " + image);
        idle();
    }

    private int screenshots;

    /**
     * The analytics SDK's part on a first open from an ad: the deferred deep link and its time (a double's
     * bits) in {@code google.analytics.deferred.deeplink.prefs}.
     */
    private void deferred(String url) throws Exception {
        // The app's log lines about the link (where it goes, or that no route takes it) are printed.
        LogAppender logcat = new LogAppender() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return "Deferred GoogleAnalyticsDeepLink".equals(tag);
            }

            @Override
            public void logThrowable(int priority, String tag, String message, Throwable t) {
                System.out.println("log " + tag + ": " + message);
            }

            @Override
            public void logMessage(String tag, String message) {
            }
        };
        Logger2.logger.getListeners().add(logcat);
        try {
            app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", android.content.Context.MODE_PRIVATE).edit()
                    .putLong("timestamp", Double.doubleToRawLongBits(System.currentTimeMillis() / 1000.0))
                    .putString("deeplink", url).apply();
            followStarted();
        } finally {
            Logger2.logger.getListeners().remove(logcat);
        }
    }

    /**
     * A finished activity that was started for a result hands it to the activity under it, which comes
     * back to the front, as the system does.
     */
    private void returnResult(ActivityController<? extends Activity> finished) {
        int index = controllers.indexOf(finished);
        if (index != controllers.size() - 1 || index == 0) {
            return;
        }
        Activity caller = controllers.get(index - 1).get();
        Activity done = finished.get();
        Object request = requestOf(done.getIntent());
        if (request != null && (int) org.robolectric.util.ReflectionHelpers.getField(request, "requestCode") >= 0) {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        controllers.get(index - 1).restart().start().resume().visible();
    }

    /** The request an activity started this intent for (its target and request code), as the system keeps it; null if none. */
    private static Object requestOf(Intent intent) {
        return ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap"))
                .get(new Intent.FilterComparison(intent));
    }

    /** Prints a dialog an action left shown over the top activity, unless it was printed already. */
    private void printNewDialog() {
        android.app.Dialog dialog = shownDialog();
        if (dialog != null && dialog != printedDialog) {
            printShown(dialog);
        }
    }

    private android.app.Dialog printedDialog;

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
            if (permissionAsked(next) || chooser(next) || otherApp(next)) {
                continue;
            }
            Class<? extends Activity> type = activityClass(next);
            if (type == null) {
                // Intent's text shortens the data to its scheme and host: the whole URI follows.
                System.out.println("no activity takes " + next + (next.getData() == null ? "" : " " + next.getDataString()));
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
        dialog = printedDialog = dialog != null ? dialog : shownDialog();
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
                returnResult(c);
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

    /** The manifest's content providers start with the process, as on a device (Robolectric makes one only when it is asked for). */
    private void startProviders() throws Exception {
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS);
        for (android.content.pm.ProviderInfo provider : info.providers == null
                ? new android.content.pm.ProviderInfo[0] : info.providers) {
            android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) {
                client.close();
            }
        }
    }

    /** The n-th view with this id in tree order; a list's rows count in their order, each scrolled into view as a user scrolls to it. */
    private static View nth(View view, int id, int[] left) {
        if (view.getId() == id && left[0]-- == 0) {
            return view;
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                if (list.findViewHolderForAdapterPosition(p) == null) {
                    list.scrollToPosition(p);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                }
                androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                View found = row == null ? null : nth(row.itemView, id, left);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = nth(((ViewGroup) view).getChildAt(i), id, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device gets this app (Robolectric's package manager), as a user installs it. */
    private void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        if (packageName.equals("com.tencent.mm")) {
            weChatPackage(info);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        if (packageName.equals("com.tencent.mm")) {
            weChatParts();
        }
        if (packageName.equals(GoogleApps.PLAY_STORE)) {
            GoogleApps.INSTANCE.installBilling();
        }
        if (packageName.equals("com.twitter.android")) {
            twitterParts();
        }
        System.out.println("installed: " + packageName);
    }

    /**
     * WeChat as a device has it: signed with WeChat's public certificate (the one the served OpenSDK compares the
     * package's signature with), and its manifest's meta-data on the open SDK level it supports and its pay screen.
     */
    private static void weChatPackage(android.content.pm.PackageInfo info) {
        String certificate = org.robolectric.util.ReflectionHelpers.getStaticField(
                org.robolectric.util.ReflectionHelpers.loadClass(StartCommand.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE");
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(certificate)};
        info.applicationInfo.metaData = new android.os.Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
    }

    /** What WeChat holds to answer: the open SDK's message its screen got (an Intent), or a business view request (its provider's query arguments). */
    private Object weChatRequest;

    /**
     * WeChat's launcher screen, and its open SDK provider: a business view request (WeChat Pay Score's) is taken as
     * the provider's query (appId, businessType, query, extInfo, transaction, openId), which WeChat then answers.
     */
    private void weChatParts() {
        android.content.ComponentName launcher = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", new android.content.ContentProvider() {
            @Override
            public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                if (!"/openBusinessView".equals(uri.getPath())) {
                    return null;
                }
                System.out.println("WeChat takes the business view request: " + args[1] + " " + args[2]);
                weChatRequest = args;
                return new android.database.MatrixCursor(new String[0]);
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Twitter's compose screen: it takes what apps send it (ACTION_SEND, text or an image). */
    private void twitterParts() {
        android.content.ComponentName compose = new android.content.ComponentName("com.twitter.android", "com.twitter.android.ComposeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
            send.addDataType("image/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, send);
    }

    /**
     * An installed app's own screen (e.g. WeChat's pay screen, or the screen of another package that takes the intent)
     * comes over the app's, which pauses; WeChat keeps the open SDK message it got; what is sent is printed.
     */
    private boolean otherApp(Intent intent) {
        android.content.ComponentName component = intent.getComponent();
        if (component == null && intent.getPackage() != null && !intent.getPackage().equals(app.getPackageName())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
            component = info == null ? null : new android.content.ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || component.getPackageName().equals(app.getPackageName())) {
            return false;
        }
        System.out.println("other app's screen: " + component.flattenToShortString());
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            System.out.println("  sent " + intent.getType() + ": " + JSONObject.quote(intent.getStringExtra(Intent.EXTRA_TEXT)));
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                try (java.io.InputStream in = app.getContentResolver().openInputStream(stream)) {
                    System.out.println("  stream: " + stream + " (" + in.readAllBytes().length + " bytes)");
                } catch (java.io.IOException e) {
                    System.out.println("  stream: " + stream + " (unreadable: " + e + ")");
                }
            }
        }
        if (intent.hasExtra("_mmessage_content")) {
            weChatRequest = intent;
        }
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isFinishing()) {
                c.pause().stop();
            }
        }
        return true;
    }

    /**
     * WeChat answers the request it holds ({@code wechat [errCode]}, -2 cancelled by default), as WeChat does: a pay
     * request with a PayResp (the request's prepayId, extData, transaction) to the app's {@code .wxapi.WXPayEntryActivity},
     * a business view request with its Resp to {@code .wxapi.WXEntryActivity}; with the open SDK's message fields
     * (token, sender, checksum). A Pay Score request is answered cancelled or failed only.
     */
    private void wechat(int errCode) throws Exception {
        Object request = weChatRequest;
        if (request == null) {
            System.out.println("WeChat has no request");
            return;
        }
        if (request instanceof String[] && errCode == 0) {
            // The cashier takes an authorized Pay Score order as paid without asking the pay server: a stand-in pays nothing.
            System.out.println("WeChat authorizes no Pay Score order here: answer -2 or -1");
            return;
        }
        weChatRequest = null;
        com.tencent.mm.opensdk.modelbase.BaseResp resp;
        String entry;
        if (request instanceof Intent) {
            Intent pay = (Intent) request;
            com.tencent.mm.opensdk.modelpay.PayResp payResp = new com.tencent.mm.opensdk.modelpay.PayResp();
            payResp.prepayId = pay.getStringExtra("_wxapi_payreq_prepayid");
            payResp.extData = pay.getStringExtra("_wxapi_payreq_extdata");
            payResp.transaction = pay.getStringExtra("_wxapi_basereq_transaction");
            resp = payResp;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            String[] args = (String[]) request;
            com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView.Resp viewResp = new com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView.Resp();
            viewResp.businessType = args[1];
            viewResp.transaction = args[4];
            viewResp.openId = args[5];
            resp = viewResp;
            entry = ".wxapi.WXEntryActivity";
        }
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent answer = new Intent().setClassName(app, app.getPackageName() + entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("WeChat answers " + entry + ": errCode " + errCode);
        app.startActivity(answer);
        followStarted();
    }

    /** The back key: the shown dialog's, else the top activity's. */
    private void back() throws Exception {
        android.app.Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        followStarted();
    }

    private int toastsShown;

    /** What came while time passed: an activity started late (after a server's reply) is shown; the toasts shown are printed. */
    private void afterAction() throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            show(started);
        }
        android.webkit.WebView web = top() == null ? null : findWebView(top().getWindow().getDecorView());
        String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (script != null && !script.equals(pageScriptShown)) {
            System.out.println("callback: " + script);
            pageScriptShown = script;
        }
        android.app.DownloadManager downloads = app.getSystemService(android.app.DownloadManager.class);
        for (; downloadsShown < shadowOf(downloads).getRequestCount(); downloadsShown++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(downloadsShown));
            System.out.println("download manager: " + request.getUri() + " title=" + request.getTitle() + " destination="
                    + request.getDestination() + " type=" + request.getMimeType());
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            android.widget.Toast toast = toasts.get(toastsShown);
            View view = toast.getView();
            Object text = view instanceof TextView ? ((TextView) view).getText()
                    : org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
            System.out.println("toast: " + text);
        }
    }

    private int downloadsShown;

    /** Vsync by the clock, as on a device: Live2dPlugin's frame callback posts itself each frame (the tests' own pacing). */
    @org.junit.Before
    public void paceVsync() {
        com.bilibili.comic.intl.Vsync.pace();
    }

    /** Two frames of device time pass (the main looper is never empty while a frame callback reposts). */
    private static void idle() {
        com.bilibili.comic.intl.Vsync.frames(2);
    }
}
