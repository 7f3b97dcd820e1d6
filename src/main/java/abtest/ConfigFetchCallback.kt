package abtest

import java.io.IOException
import app.json.GsonHolder
import app.util.TransportUtils

internal class ConfigFetchCallback(val factory: DefaultConfigFactory, val config: ConfigValue<String>) :
    ro.e_2 {


    override fun b(call: ro.d_2, e: IOException) {
        factory.logger.warn(e, "Request failed")
    }

    override fun a(call: ro.d_2, response: ro.f0_2) {
        if (response.f()) {
            val content = TransportUtils.wrapSource(response).a0()
            try {
                config.updateVersion(
                    GsonHolder.GSON.fromJson<FrameInfo>(
                        content,
                        ConfigTypeToken().b
                    ).headerVer.toString()
                )
            } catch (e: Exception) {
                factory.logger.error(e, "Unexpected")
            }
        } else {
            response.close()
            factory.logger.log(UnexpectedResponseMessage(response))
        }
    }

    class ConfigTypeToken : kj.a_2<FrameInfo>()

    class UnexpectedResponseMessage(private val response: ro.f0_2) : () -> String {
        override fun invoke(): String {
            return "Unexpected: $response"
        }
    }
}
