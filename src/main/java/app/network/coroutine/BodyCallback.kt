/*
 * Bridges a Retrofit Callback to a suspended coroutine that expects a non-null body. A successful
 * reply with a body resumes the coroutine with that body. Every other outcome resumes it with an
 * exception: a null body, a non-2xx status, or a transport failure.
 */
package app.network.coroutine

import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

class BodyCallback<T : Any> constructor(
    private val continuation: CancellableContinuation<T>,
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // isSuccessful covers codes 200 to 299. A 204 reply with no body therefore takes the null
        // branch below, while a 404 becomes an HttpException that carries the whole Response.
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                // Retrofit tags each request it builds with an Invocation, and the !! throws if
                // that tag is missing. The method found through it names the service type and
                // function in the error message.
                val invocation = call.request().tag(Invocation::class.java)!!
                val method = invocation.method()
                val e = KotlinNullPointerException(
                    "Response from " + method.declaringClass.name + '.' + method.name +
                        " was null but response body type was declared as non-null"
                )
                continuation.resumeWithException(e)
            } else {
                continuation.resume(body)
            }
        } else
            continuation.resumeWithException(HttpException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        continuation.resumeWithException(t)
    }
}
