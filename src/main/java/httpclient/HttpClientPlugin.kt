/*
 * Connects a Flutter method channel named httpclient to an OkHttp client. A "send" call supplies a
 * method, a URL, optional body bytes and optional headers, which become a request tagged with an
 * RPC envelope marked as an API call. The request runs asynchronously. Its outcome is delivered
 * back to Flutter on the main thread, either as a map of the response fields or as error code
 * "22".
 */
package httpclient

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.rpc.RpcEnvelope
import com.bilibili.lib.rpc.track.model.CallType
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import tags.CallTypeTag
import tags.attachCallTag
import app.util.TransportUtils

class HttpClientPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private var channel: MethodChannel? = null

    private val mainHandler by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Handler(Looper.getMainLooper())
    }

    private val client by lazy {
        HttpClientProvider.get()
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The attached instance keeps the channel, while calls go to a new instance that builds
        // its own lazy handler and client on first use.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "httpclient")
            .also {
                // Method calls are served by a separate plugin instance
                it.setMethodCallHandler(HttpClientPlugin())
            }
        Log.i("httpclient", "attach to engine: ${flutterPluginBinding.flutterEngine}")
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.i("httpclient", "detach from engine: ${flutterPluginBinding.flutterEngine}")
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "send") {
            // A missing method or url throws here, on the calling thread, before any request
            // exists.
            val method = call.argument<String>("method")!!
            val url = call.argument<String>("url")!!
            val body = call.argument<ByteArray>("body")
            val headMap = call.argument<Map<String, String>>("headers")

            val callback = object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response even when reading fails, and bytes() loads the whole
                    // body into memory.
                    val map = try { response.use {
                        val body = it.body()!!
                        mapOf(
                            "status_code" to it.code(),
                            "reason" to it.message(),
                            "headers" to TransportUtils.toHeaderMap(it.headers()),
                            "content_length" to body.contentLength(),
                            "body" to body.bytes()
                        )
                    } } catch (e: java.io.IOException) {
                        // A read failure goes down the same error path, and return stops the
                        // success post, so result completes once.
                        onFailure(call, e)
                        return
                    }

                    // OkHttp runs callbacks on its own threads, so result is posted to the main
                    // looper.
                    mainHandler.post {
                        result.success(map)
                    }
                }

                override fun onFailure(call: Call, e: java.io.IOException) {
                    mainHandler.post {
                        result.error("22", e.message, Log.getStackTraceString(e))
                    }
                }
            }

            // Without headers, an empty set is used, because headers() below replaces every
            // request header.
            val headers = headMap?.let {
                Headers.of(it)
            } ?: Headers.Builder().build()

            // A null body means no request body. OkHttp checks whether the given method allows
            // that.
            val reqBody = body?.let { ByteArrayRequestBody(headers, it) }

            val request = Request.Builder()
                .method(method, reqBody)
                .url(url)
                .headers(headers)
                .tag(Any::class.java, RpcEnvelope().apply { attachCallTag(CallTypeTag(CallType.API)) })
                .build()

            client.newCall(request).enqueue(callback)
        } else {
            result.notImplemented()
        }
    }
}
