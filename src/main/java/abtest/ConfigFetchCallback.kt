/*
 * Handles the asynchronous result of a config download. A successful body is unzipped, parsed by
 * Gson as FrameInfo, and its headerVer is stored as text through setCachedValue on the ConfigValue
 * it was given. A failed request, a non-success response or a parse error is only logged under the
 * factory's logger tag. None of these cases changes the cached value.
 */
package abtest

import java.io.IOException
import app.json.GsonHolder
import app.log2.Logger2
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import util.unzipBody

internal class ConfigFetchCallback(val factory: DefaultConfigFactory, val config: ConfigValue<String>) :
    Callback {


    override fun onFailure(call: Call, e: IOException) {
        Logger2.warn(factory.logger, "Request failed", e)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val content = response.unzipBody().string()
            try {
                config.setCachedValue(
                    GsonHolder.GSON.fromJson<FrameInfo>(
                        content,
                        ConfigTypeToken().type
                    ).headerVer.toString()
                )
            } catch (e: Exception) {
                Logger2.error(factory.logger, "Unexpected", e)
            }
        } else {
            // The body is not read on this path, so the response is closed here before logging.
            response.close()
            Logger2.log(factory.logger, UnexpectedResponseMessage(response)())
        }
    }

    /**
     * Subclassing TypeToken captures FrameInfo as a runtime Type that Gson can use.
     */
    class ConfigTypeToken : TypeToken<FrameInfo>()

    class UnexpectedResponseMessage(private val response: Response) : () -> String {
        override fun invoke(): String {
            return "Unexpected: $response"
        }
    }
}
