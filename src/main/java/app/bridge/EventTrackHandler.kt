/*
 * Routes Dart tracking calls. "buvid" returns NeuronManager's appKey, and "installTime" returns
 * the first-install time as a local "yyyy-MM-dd HH:mm:ss" string. "trackT" and "trackAPM" queue a
 * ReportTask on MainThreadExecutor and answer at once. Arguments are parsed before the method is
 * checked, so every call reads eventId, immediately and fields, even when the method does not use
 * them.
 */
package app.bridge

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.codec2.NeuronManager
import app.context.AppContext
import app.executor.MainThreadExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor
import java.text.SimpleDateFormat

class EventTrackHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = JsonAccessor(call.arguments)
        val eventId = arguments.getString("eventId")
        val immediately = arguments.getBoolean("immediately", false)
        val fields : Map<String, String>? = arguments.getMap("fields")
        if("buvid" == call.method){
            result.success(NeuronManager.getInstance().appKey)
        }else if("installTime" == call.method){
            try {
                val packageManager = AppContext.getApplication()!!.packageManager
                val packageInfo: PackageInfo =
                    packageManager.getPackageInfo(AppContext.getApplication()!!.packageName, 0)
                val firstInstallTime = packageInfo.firstInstallTime
                val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(firstInstallTime)
                result.success(dateStr)
            }catch ( e:PackageManager.NameNotFoundException){
                e.printStackTrace()
                // A missing package entry answers null rather than an error.
                result.success(null)
            }

        }else{
            // Every method other than buvid and installTime needs both values. An unknown method
            // that lacks them therefore gets error "1" instead of notImplemented.
            if (null == eventId || null == fields) {
                result.error("1", "neither eventid nor map can be null", null)
                return
            }
            if ("trackT" == call.method) {
                // The last ReportTask argument tells the kinds apart: 0 for trackT, 1 for
                // trackAPM. The Dart result does not wait for the report.
                MainThreadExecutor.post(1, ReportTask(eventId, fields, immediately, 0))
                result.success(null)
            } else if ("trackAPM" == call.method) {
                MainThreadExecutor.post(1, ReportTask(eventId, fields, immediately, 1))
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

}
