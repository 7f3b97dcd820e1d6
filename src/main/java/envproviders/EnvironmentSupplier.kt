package envproviders

import httpclient.HttpClientProvider
import okhttp3.OkHttpClient

/**
 * The HTTP client that fetches config: the app's shared one.
 */
class EnvironmentSupplier private constructor() : () -> OkHttpClient {
    override fun invoke(): OkHttpClient = HttpClientProvider.get()

    companion object {
        val INSTANCE = EnvironmentSupplier()
    }
}
