package featureflag

import abtest.ContractFactory
import abtest.DefaultConfigFactory
import android.os.Looper
import app.interceptor.RequestCacheConfig
import app.runtime.Foundation
import configenv.ConfigEnv
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureFlagPluginTest {

    @Test
    fun flagsAndConfigAnswerFromTheBundledConfigOrTheDefault() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        // No server: the start-up fetch fails and the bundled config answers.
        System.setProperty("blconfig.server", "http://127.0.0.1:9")
        ConfigEnv.environmentProvider = { OkHttpClient() }
        RequestCacheConfig.instance = ContractFactory(DefaultConfigFactory())
        val engine = FlutterEngine(app, null, false)
        engine.plugins.add(FeatureFlagPlugin())
        assertEquals(true, call(engine, "featureflag", "ff_img_quality"))
        assertEquals(false, call(engine, "featureflag", "ff_pay_title_count_down_test"))
        assertEquals(true, call(engine, "featureflag", "ff_no_such_flag"))
        assertEquals("3", call(engine, "config", "pay_quick_pay_ali_retry_count"))
        assertEquals(null, call(engine, "config", "no.such.key"))
        System.clearProperty("blconfig.server")
    }

    private fun call(engine: FlutterEngine, method: String, key: String): Any? {
        var answer: Any? = "none"
        engine.dartExecutor.dartSide.invokeMethod("c.b/fawkews", StandardMethodCodec.INSTANCE, method, key,
            object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(code: String, message: String?, details: Any?) { answer = code }
                override fun notImplemented() { answer = "notImplemented" }
            })
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }
}
