/*
 * Supplies the storage path for saved pictures and fills result objects with a status code and the
 * matching message from a fixed table.
 */
package app.picture;

import json.JsArgs;

import android.os.Environment;

import androidx.annotation.RestrictTo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A utility class for image.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PictureUtils {
    /**
     * Captures the subtype after data:image/ in any letter case; for example group 1 is "png" for
     * "data:image/png;base64,...".
     */
    public static final Pattern DATA_URI_PATTERN = Pattern.compile("data:image/([a-zA-Z]+)", Pattern.CASE_INSENSITIVE);

    /**
     * Name of the subfolder under the public Pictures directory that getSavePath uses.
     */
    static final String IMAGE_PATH = "acme";

    /**
     * Codes are strings: 0 for success and a distinct negative value for each failure, each paired
     * below with a message.
     */
    static final String CODE_KEY = "code";
    static final String CODE_SUCCESS = "0";
    static final String CODE_UNKNOWN_ERROR = "-1";
    static final String CODE_AUTHORIZATION_FAILED = "-2";
    static final String CODE_READ_FILE_FAILED = "-3";
    static final String CODE_SAVA_IMAGE_FAILED = "-4";
    static final String CODE_IMAGE_EXIST = "-5";

    static final String STATUS_MESSAGE_KEY = "errMsg";
    static final String STATUS_MESSAGE_SUCCESS = "保存成功";
    static final String STATUS_MESSAGE_UNKNOWN_ERROR = "未知错误";
    static final String STATUS_MESSAGE_AUTHORIZATION_FAILED = "授权失败";
    static final String STATUS_MESSAGE_READ_FILE_FAILED = "读取文件失败";
    static final String STATUS_MESSAGE_SAVA_IMAGE_FAILED = "保存图片至相册失败";
    static final String STATUS_MESSAGE_IMAGE_EXIST = "图片已存在";

    /**
     * Filled once by the static block with one message for each code.
     */
    public static final Map<String, String> RESULT_MESSAGES = new HashMap<>();

    static {
        RESULT_MESSAGES.put(CODE_SUCCESS, STATUS_MESSAGE_SUCCESS);
        RESULT_MESSAGES.put(CODE_UNKNOWN_ERROR, STATUS_MESSAGE_UNKNOWN_ERROR);
        RESULT_MESSAGES.put(CODE_AUTHORIZATION_FAILED, STATUS_MESSAGE_AUTHORIZATION_FAILED);
        RESULT_MESSAGES.put(CODE_READ_FILE_FAILED, STATUS_MESSAGE_READ_FILE_FAILED);
        RESULT_MESSAGES.put(CODE_SAVA_IMAGE_FAILED, STATUS_MESSAGE_SAVA_IMAGE_FAILED);
        RESULT_MESSAGES.put(CODE_IMAGE_EXIST, STATUS_MESSAGE_IMAGE_EXIST);
    }

    /**
     * Creates the acme folder under the public Pictures directory when it is missing, then returns
     * the full path; for example picName "a.jpg" gives <Pictures>/acme/a.jpg.
     */
    public static String getSavePath(String picName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + IMAGE_PATH;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + picName;
    }

    /**
     * Writes the code and its message into result.data and returns the same object; a code that
     * isn't in the table stores a null message.
     */
    public static JsArgs setResultCode(JsArgs result, String code) {
        result.data.put(CODE_KEY, code);
        result.data.put(STATUS_MESSAGE_KEY, RESULT_MESSAGES.get(code));
        return result;
    }
}
