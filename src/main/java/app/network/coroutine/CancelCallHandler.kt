/*
 * Invoking it cancels the held call; the throwable it receives is unused.
 */
package app.network.coroutine

import retrofit2.Call

class CancelCallHandler(private val call: Call<Any>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        call.cancel()
    }
}
