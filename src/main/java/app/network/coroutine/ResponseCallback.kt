/*
 * Bridges a Retrofit Callback to a coroutine that wants the full Response. Any HTTP reply,
 * including a 404 or 500, resumes the coroutine normally. Only onFailure's throwable resumes it
 * with an exception.
 */
package app.network.coroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback<T : Any> constructor(
    private val continuation: CancellableContinuation<Response<T>>,
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        continuation.resume(response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        continuation.resumeWithException(t)
    }
}
