/*
 * Reports each share callback to Dart by building a JsArgs map and sending its toMap form through
 * the stored result.
 */
package app.bridge

import io.flutter.plugin.common.MethodChannel
import json2.ShareCallback
import json.JsArgs

/**
 * Same mapping as ShareResultCallback: 1 success, 2 error, 3 cancel, with empty message and
 * platform. The url given to onSuccess is dropped.
 */
class ShareV2ResultCallback(private val result: MethodChannel.Result) :
    ShareCallback {
    override fun onCancel() {
        val map_void = JsArgs()
                map_void.put("code",3)
                map_void.put("message", "")
                map_void.put("platform", "")

                // Every callback replies with result.success, so only one of them may run for a
                // given result, since a Flutter result accepts a single reply.
                result.success(map_void.toMap())
    }

    override fun onSuccess(url: String?) {
        val map_void = JsArgs()
                map_void.put("code",1)
                map_void.put("message", "")
                map_void.put("platform", "")

                result.success(map_void.toMap())
    }

    override fun onError() {
        val map_void = JsArgs()
                map_void.put("code",2)
                map_void.put("message", "")
                map_void.put("platform", "")
                result.success(map_void.toMap())
    }

}
