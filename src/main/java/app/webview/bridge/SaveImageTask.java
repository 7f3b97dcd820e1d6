/*
 * Saves one image to the device pictures collection for a page and reports a result code back
 * through the host handler. The image is downloaded from url or, when url is empty, decoded from
 * data as a base64 data URI. call checks its preconditions in a fixed order and runs at most one
 * save path. It always ends by sending the result to callbackId. Codes set: 0 saved, -1 no
 * application context, -2 permissions task cancelled, -3 no usable input, -4 save failure, -5 a
 * file for this url already exists.
 */
package app.webview.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

import app.context.AppContext;
import app.picture.PictureUtils;
import app.util2.MediaUtils;
import hash.Md5Util;
import json.JsArgs;
import bolts.Task;

public final class SaveImageTask implements Callable<Object> {
    public final BaseBridgeHandler host;
    public final String url;
    public final String data;
    public final Task permissions;
    public final String callbackId;

    public SaveImageTask(BaseBridgeHandler host, String url, String data, Task permissions, String callback) {
        this.host = host;
        this.url = url;
        this.data = data;
        this.permissions = permissions;
        this.callbackId = callback;
    }

    @Override
    public Object call() {
        // Only the cancelled state of the permissions task is read; its result is not inspected.
        boolean cancelled = permissions.isCancelled();
        JsArgs result = new JsArgs();
        Context context = AppContext.getApplication();
        if (context == null) {
            PictureUtils.setResultCode(result, "-1");
        } else if (cancelled) {
            PictureUtils.setResultCode(result, "-2");
        } else if (TextUtils.isEmpty(url) && TextUtils.isEmpty(data)) {
            PictureUtils.setResultCode(result, "-3");
        } else if (!TextUtils.isEmpty(url)) {
            // 从网络地址下载图片
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String fileName = Md5Util.md5(url) + (!TextUtils.isEmpty(extension) ? "." + extension : "");
            try {
                if (new File(PictureUtils.getSavePath(fileName)).exists()) {
                    PictureUtils.setResultCode(result, "-5");
                } else {
                    URL imageUrl = new URL(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    MediaUtils.saveStream(context, imageUrl.openStream(), Environment.DIRECTORY_PICTURES,
                            "gallery", fileName, mimeType);
                    PictureUtils.setResultCode(result, "0");
                }
            } catch (IOException e) {
                // MalformedURLException is an IOException, so a url that cannot be parsed also
                // ends as -4.
                e.printStackTrace();
                PictureUtils.setResultCode(result, "-4");
            }
        } else {
            // 保存base64编码的图片数据
            int semicolon = data.indexOf(';');
            // The header is everything before the first ';'. For "data:image/png;base64,..." it is
            // "data:image/png". With no ';' the header is empty, and group 1 of DATA_URI_PATTERN
            // must supply the extension or the result is -3.
            String header = semicolon >= 0 ? data.substring(0, semicolon) : "";
            Matcher matcher = PictureUtils.DATA_URI_PATTERN.matcher(header);
            String extension;
            if (matcher.find()) {
                extension = matcher.group(1);
            } else {
                extension = null;
            }
            if (TextUtils.isEmpty(extension)) {
                PictureUtils.setResultCode(result, "-3");
            } else {
                // A data URI has no name of its own, so the current time in milliseconds is hashed
                // to build one.
                String fileName = Md5Util.md5(String.valueOf(System.currentTimeMillis()))
                        + (!TextUtils.isEmpty(extension) ? "." + extension : "");
                Uri uri = null;
                try {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // The media entry is inserted before decoding. If decoding or writing fails,
                    // the catch block deletes this uri so no empty entry is left behind.
                    uri = MediaUtils.insertImage(context, Environment.DIRECTORY_PICTURES, "gallery",
                            fileName, mimeType);
                    // Decoding starts after the first comma. With no comma, indexOf gives -1, so
                    // the whole string is decoded. Invalid base64 throws IllegalArgumentException,
                    // which is caught below as -4.
                    byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1, data.length()), Base64.DEFAULT);
                    for (int i = 0; i < bytes.length; i++) {
                        if (bytes[i] < 0) {
                            bytes[i] += 256;
                        }
                    }
                    OutputStream stream = context.getContentResolver().openOutputStream(uri);
                    if (stream != null) {
                        try {
                            stream.write(bytes);
                            stream.flush();
                        } finally {
                            stream.close();
                        }
                    }
                    PictureUtils.setResultCode(result, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                    PictureUtils.setResultCode(result, "-4");
                }
            }
        }
        // Every branch reaches this line, so the page gets exactly one callback per run.
        host.callbackToJS(callbackId, result);
        return null;
    }
}
