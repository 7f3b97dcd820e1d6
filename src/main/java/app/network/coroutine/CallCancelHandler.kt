/*
 * Cancellation handler that cancels the wrapped Retrofit call and ignores the cause.
 */
package app.network.coroutine

import retrofit2.Call

class CallCancelHandler constructor(
    private val call: Call<Any>,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        call.cancel()
    }
}
