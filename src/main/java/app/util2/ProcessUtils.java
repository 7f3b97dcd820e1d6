/*
 * Finds the name of the current process, caches it in a static field, and uses it to tell the main
 * process from secondary ones. getProcessName tries sources in turn until one yields a non-empty
 * name: Application.getProcessName on Android P and later, then the internal ActivityThread
 * reached through three reflective routes, then the process command line under /proc, and finally
 * the ActivityManager list of running processes. The reflective and ActivityManager steps need a
 * Context; without one, only the platform call and /proc are tried. Failures in each step are
 * swallowed so that the next source gets a chance.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.log2.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {


    /**
     * 是否是主进程
     *
     * @return 主进程返回true，反之返回false
     */
    public static boolean isMainProcess() {
        // Called with no Context, so unless a name is already cached, only the platform call and
        // /proc can supply it.
        String processName = getProcessName(null);
        // Secondary processes are named like "pkg:remote"; a name with no colon, or no name at
        // all, counts as the main process.
        int index = TextUtils.isEmpty(processName) ? -1 : processName.indexOf(':');
        return index == -1;
    }

    /**
     * Cache shared by all callers; once it is non-empty it is returned without further lookups.
     * Being public and non-final, other code can also set or clear it.
     */
    public static String processName;

    /**
     * 获取进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        // Each reflective route is tried only when the previous one returned null.
        if (TextUtils.isEmpty(processName) && context != null) {
            Object activityThread = getActivityThreadInActivityThreadStaticField();
            if (activityThread == null) {
                activityThread =
                        getActivityThreadInActivityThreadStaticMethod();
            }
            if (activityThread == null) {
                activityThread =
                        getActivityThreadInLoadedApkField(context);
            }
            if (activityThread != null) {
                try {
                    @SuppressLint("PrivateApi")
                    Method getProcessNameMethod =
                            activityThread.getClass().getMethod("currentProcessName");
                    //设置允许访问
                    getProcessNameMethod.setAccessible(true);
                    // currentProcessName is called on the ActivityThread instance found above.
                    processName = (String) getProcessNameMethod.invoke(activityThread);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure leaves an empty name so that the /proc step below runs.
                    processName = "";
                }
            } else {
                processName = "";
            }
        }

        // 采用linux文件读取的方式读取进程名，如果该方式读取失败，则采用ActivityManager的方式读取进程名
        if (TextUtils.isEmpty(processName)) {
            // /proc/<pid>/cmdline holds the command line; its first line is trimmed and taken as
            // the name, and trim also drops trailing NUL characters because they sort below space.
            int currentPid = Process.myPid();
            String filePath = "/proc/" + currentPid + "/cmdline";
            BufferedReader reader = null;
            // Reset to null so that an unreadable or empty file leaves the decision to the
            // ActivityManager step.
            processName = null;
            try {
                reader = new BufferedReader(new FileReader(filePath));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();
                    if (!TextUtils.isEmpty(line)) {
                        processName = line;
                    }
                }
            } catch (Exception ignore) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignore) {
                    }
                }
            }

        }

        // Last resort: the running-process entry whose pid matches this process and whose name is
        // non-empty.
        if (TextUtils.isEmpty(processName) && context != null) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
                    if (processList == null) {
                        // At this point processName is null, so a null list makes the method
                        // return null.
                        return processName;
                    }
                    for (ActivityManager.RunningAppProcessInfo process : processList) {
                        if (process.pid != Process.myPid() || TextUtils.isEmpty(process.processName)) {
                            continue;
                        }
                        processName = process.processName;
                        break;
                    }
                }
            } catch (Exception e) {
                // Ignore
            }

        }
        // May return null when every source fails; null is not cached, so the next call tries
        // again.
        return processName;
    }

    /**
     * Reads the static sCurrentActivityThread field of the internal ActivityThread class, or
     * returns null if reflection fails.
     */
    @SuppressLint("PrivateApi")
    private static Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.
                    getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            return sCurrentActivityThreadField.get(null);
        } catch (Exception e) {
            Logger2.debug("ProcessUtils", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
            return null;
        }
    }

    /**
     * Calls the static currentActivityThread method instead, returning null on any failure.
     */
    @SuppressLint("PrivateApi")
    private static Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThreadMethod =
                    activityThreadClass.getMethod("currentActivityThread");
            return sCurrentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            Logger2.debug("ProcessUtils", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
            return null;
        }
    }

    /**
     * Follows Application.mLoadedApk to its mActivityThread field. This works only when context is
     * an Application instance; otherwise the field read throws and null is returned.
     */
    private static Object getActivityThreadInLoadedApkField(Context context) {
        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(context);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            return mActivityThreadField.get(mLoadedApk);
        } catch (Exception e) {
            Logger2.debug("UtilsActivityLifecycle", "getActivityThreadInLoadedApkField: " + e.getMessage());
            return null;
        }
    }
}
