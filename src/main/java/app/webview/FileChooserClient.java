/*
 * Answers a web page's file-input request with a chooser. When permissions allow, the chooser
 * offers a gallery pick plus camera capture into a fresh temp file; otherwise it is the page's own
 * chooser intent. onShowFileChooser2 stores the page's callback and the capture file's path and
 * URI in fields, and handleFileResult later reads them to turn the activity result into the URIs
 * sent back. A callback is cleared after it gets its answer, files or null. The subclass supplies
 * the host activity, and the launch step casts this to WebViewHost.ProgressChromeClient.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebChromeClient;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.comic.intl.R;

import app.comic.CallbackHandler;
import app.context.AppContext;
import app.download.JsValueCallback;
import app.log2.Logger2;
import app.ui.permission.PermissionUtils;
import app.util2.ToastUtils;
import app.webview.log.WebChromeClient2;
import bolts.Task;
import prefs.PrefFunctions;

import java.io.File;
import java.io.IOException;

public abstract class FileChooserClient extends WebChromeClient2 {
    /**
     * True when this request's first accept type is exactly "bili/upload". It selects video over
     * image for both the chooser and the fallback MIME type.
     */
    public boolean acceptVideo;
    /**
     * Absolute path of the temp file the camera should write in image mode; null when no file
     * could be made. handleFileResult checks it before videoPath and deletes the file on cancel.
     */
    public String cameraImagePath;
    /**
     * The page's pending callback. At most one is held, and it is nulled after each answer so that
     * later results are dropped.
     */
    public JsValueCallback<Uri[]> filePathCallback;
    /**
     * Output URI handed to the camera for cameraImagePath: a FileProvider content URI on API 24
     * and up, a file URI below.
     */
    public Uri imageUri;
    /**
     * Same role as cameraImagePath and imageUri, for video capture.
     */
    public String videoPath;
    public Uri videoUri;

    public FileChooserClient() {
        this.filePathCallback = null;
        this.cameraImagePath = null;
        this.videoPath = null;
        this.imageUri = null;
        this.videoUri = null;
        this.acceptVideo = false;
    }

    public final Intent createFileChooserIntent(FileChooserParams fileChooserParams, String str) {
        Intent intent = fileChooserParams.createIntent();
        if (intent != null) {
            String type = intent.getType();
            boolean blank = true;
            if (type != null) {
                for (int index = 0; index < type.length(); index++) {
                    if (!Character.isWhitespace(type.charAt(index))) {
                        blank = false;
                        break;
                    }
                }
            }
            if (blank) {
                intent.setType(str);
            }
        }
        return intent;
    }

    /**
     * Creates an empty JPEG_<millis>_<random>.jpg for the camera. Above API 22 it goes in a
     * .nomedia folder under the app's internal files dir. At 22 and below it goes in the external
     * Pictures dir, and null is returned unless that file's storage is mounted.
     */
    public final File createImageFile() throws IOException {
        File externalFilesDir;
        String prefix = "JPEG_" + System.currentTimeMillis() + "_";
        if (Build.VERSION.SDK_INT > 22) {
            externalFilesDir = new File(AppContext.getApplication().getFilesDir() + "/.nomedia");
        } else {
            externalFilesDir = AppContext.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File fileCreateTempFile = null;
        // mkdir makes only the last folder; if the folder still does not exist, createTempFile
        // throws IOException, which the callers log.
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        File tempFile = File.createTempFile(prefix, ".jpg", externalFilesDir);
        if (Build.VERSION.SDK_INT > 22) {
            return tempFile;
        }
        if ("mounted".equals(Environment.getExternalStorageState(tempFile))) {
            fileCreateTempFile = tempFile;
        }
        return fileCreateTempFile;
    }

    /**
     * Same as createImageFile, but for an empty VIDEO_<millis>_<random>.mp4, kept in the same
     * folders.
     */
    public final File createVideoFile() throws IOException {
        File externalFilesDir;
        String prefix = "VIDEO_" + System.currentTimeMillis() + "_";
        if (Build.VERSION.SDK_INT > 22) {
            externalFilesDir = new File(AppContext.getApplication().getFilesDir() + "/.nomedia");
        } else {
            externalFilesDir = AppContext.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File fileCreateTempFile = null;
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        File tempFile = File.createTempFile(prefix, ".mp4", externalFilesDir);
        if (Build.VERSION.SDK_INT > 22) {
            return tempFile;
        }
        if ("mounted".equals(Environment.getExternalStorageState(tempFile))) {
            fileCreateTempFile = tempFile;
        }
        return fileCreateTempFile;
    }

    /**
     * Returns true, taking over the request. The callback is answered later through
     * handleFileResult, or with null at once when no app takes the chooser or permissions are
     * being requested.
     */
    @Override
    @TargetApi(21)
    public boolean onShowFileChooser2(BiliWebView biliWebView, JsValueCallback<Uri[]> jsValueCallback, FileChooserParams fileChooserParams) {
        // An earlier request still waiting is answered with null before it is replaced, so no page
        // callback is left hanging.
        JsValueCallback<Uri[]> jsValueCallback2 = this.filePathCallback;
        File file = null;
        if (jsValueCallback2 != null) {
            jsValueCallback2.onReceiveValue(null);
            this.filePathCallback = null;
        }
        this.filePathCallback = jsValueCallback;
        // Clears the last request's capture paths and URIs so handleFileResult cannot return a
        // stale file.
        this.cameraImagePath = null;
        this.videoPath = null;
        this.imageUri = null;
        this.videoUri = null;
        if (fileChooserParams.getAcceptTypes() != null && "bili/upload".equals(fileChooserParams.getAcceptTypes()[0])) {
            this.acceptVideo = true;
        } else {
            this.acceptVideo = false;
        }
        boolean proceed;
        // The web_common_photo_enable flag defaults to on. With it on, missing permissions, a host
        // activity and API 23 or up, a request is made with code 17 and its result goes to
        // CallbackHandler on the UI thread. This request then stops there.
        if (PrefFunctions.INSTANCE.getBoolDefault().invoke("web_common_photo_enable", Boolean.TRUE)) {
            Application application = AppContext.getApplication();
            String[] strArr = PermissionUtils.REQUIRED_PERMISSIONS;
            if (!PermissionUtils.hasPermissions(application, strArr) && getHostActivity() != null && Build.VERSION.SDK_INT >= 23) {
                PermissionUtils.requestPermissions(getHostActivity(), strArr, 17, R.string.dialog_msg_request_camera_permission_common).continueWith(new CallbackHandler(this), Task.UI_THREAD_EXECUTOR, null);
                proceed = false;
            } else {
                proceed = true;
            }
        } else {
            proceed = true;
        }
        if (proceed) {
            Intent intentToLaunch;
            if (PermissionUtils.hasPermissions(AppContext.getApplication(), PermissionUtils.REQUIRED_PERMISSIONS) && getHostActivity() != null) {
                if (this.acceptVideo) {
                    // The gallery pick is the chooser's main intent, and the camera capture is
                    // offered beside it as an initial intent.
                    Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
                    intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        file = createVideoFile();
                    } catch (IOException e) {
                        Logger2.logInfo("BiliBaseImgChooserChromeClient", e.getMessage());
                    }
                    if (file != null) {
                        this.videoPath = file.getAbsolutePath();
                    }
                    // Without a capture file, the output extra is null and videoPath stays null,
                    // so a camera result with no data gives the page null.
                    if (file == null) {
                        this.videoUri = null;
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        Uri uri = FileProvider.getUriForFile(AppContext.getApplication(), AppContext.getApplication().getPackageName() + ".fileprovider", new File(this.videoPath));
                        this.videoUri = uri;
                        intent2.putExtra("output", uri);
                    } else {
                        this.videoUri = Uri.fromFile(new File(this.videoPath));
                    }
                    intent2.putExtra("output", this.videoUri);
                    Intent intent3 = new Intent("android.intent.action.CHOOSER");
                    intent3.putExtra("android.intent.extra.TITLE", "选择文件");
                    intent3.putExtra("android.intent.extra.INTENT", intent);
                    intent3.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
                    intentToLaunch = intent3;
                } else {
                    // Image mode follows the video branch, with image types and createImageFile.
                    Intent intent4 = new Intent("android.intent.action.PICK", (Uri) null);
                    intent4.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    Intent intent5 = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent5.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        file = createImageFile();
                    } catch (IOException e2) {
                        Logger2.logInfo("BiliBaseImgChooserChromeClient", e2.getMessage());
                    }
                    if (file != null) {
                        this.cameraImagePath = file.getAbsolutePath();
                    }
                    if (file == null) {
                        this.imageUri = null;
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        Uri uri2 = FileProvider.getUriForFile(AppContext.getApplication(), AppContext.getApplication().getPackageName() + ".fileprovider", new File(this.cameraImagePath));
                        this.imageUri = uri2;
                        intent5.putExtra("output", uri2);
                    } else {
                        this.imageUri = Uri.fromFile(new File(this.cameraImagePath));
                    }
                    intent5.putExtra("output", this.imageUri);
                    Intent intent6 = new Intent("android.intent.action.CHOOSER");
                    intent6.putExtra("android.intent.extra.TITLE", "选择文件");
                    intent6.putExtra("android.intent.extra.INTENT", intent4);
                    intent6.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent5});
                    intentToLaunch = intent6;
                }
            } else if (this.acceptVideo) {
                intentToLaunch = createFileChooserIntent(fileChooserParams, "video/*");
            } else {
                intentToLaunch = createFileChooserIntent(fileChooserParams, "image/*");
            }
            try {
                // The cast needs this to be a ProgressChromeClient. A failed cast, or any error
                // other than ActivityNotFoundException, is caught below and only shows a toast.
                WebViewHost.ProgressChromeClient chromeClient = (WebViewHost.ProgressChromeClient) this;
                try {
                    chromeClient.launchIntent(intentToLaunch);
                } catch (ActivityNotFoundException unused) {
                    // No app can take the chooser: the page is answered with null so its file
                    // input is released, and a toast tells the user.
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(null);
                        this.filePathCallback = null;
                    }
                    ToastUtils.showToastResId(AppContext.getApplication().getApplicationContext(), R.string.error_selecting_file);
                }
            } catch (Exception unused2) {
                ToastUtils.showToastResId(AppContext.getApplication().getApplicationContext(), R.string.error_selecting_file);
            }
            return true;
        }
        // The permission request is pending, so the page gets no files for this request.
        JsValueCallback<Uri[]> pendingCallback = this.filePathCallback;
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
        return true;
    }

    /**
     * Turns the launched intent's result into the page's answer. RESULT_OK with a data URI lets
     * parseResult read the picked items. RESULT_OK without data means the camera wrote to the
     * capture file, so that file's URI is sent, image before video. Any other code deletes the
     * capture file and sends null. Example: in image mode, a camera shot returning RESULT_OK and a
     * null intent gives [imageUri].
     */
    public void handleFileResult(int resultCode, Intent intent) {
        Uri[] uris;
        // Nothing is pending, for instance because the request was already answered, so the result
        // is dropped.
        if (this.filePathCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null || intent.getData() == null) {
                if (this.cameraImagePath != null) {
                    uris = new Uri[]{this.imageUri};
                } else if (this.videoPath != null) {
                    uris = new Uri[]{this.videoUri};
                } else {
                    uris = null;
                }
            } else {
                uris = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            }
        } else {
            // On cancel, the unused empty capture file is removed. Only one of the two paths is
            // set per request, because both are reset when it starts.
            if (!TextUtils.isEmpty(this.cameraImagePath)) {
                new File(this.cameraImagePath).delete();
            } else if (!TextUtils.isEmpty(this.videoPath)) {
                new File(this.videoPath).delete();
            }
            uris = null;
        }
        // Answers and clears the callback, so a duplicate result is dropped.
        this.filePathCallback.onReceiveValue(uris);
        this.filePathCallback = null;
    }

    /**
     * Activity used to ask for permissions and required for the camera chooser; null skips both.
     */
    @Nullable
    public abstract Activity getHostActivity();
}
