/*
 * Decides whether a non-image network request is sampled, returning a pass flag and a rate that
 * the reporter puts into the event.
 */
package app.apm.sampling

import androidx.annotation.WorkerThread
import com.bilibili.comic.intl.statistics.apm.BizSample
import app.interceptor.RequestCacheConfig

object NetSampler {
    @WorkerThread
    fun netSampling(host: String, path: String): Pair<Boolean, Float> {
        // Listed hosts and any host starting with "203.107.1." are dropped at rate 0; for example,
        // "data.site.example" gives false to 0f, and any other host gives true to 1f.
        return when {
            host == "dataflow.api.example" ||
                host == "data.site.example" ||
                host == "apm.api-net.example" ||
                host == "www.comics.example" ||
                host.startsWith("203.107.1.") ||
                host == "119.29.29.29" -> false to 0f

            else -> true to 1f
        }
    }

    private val netRules by lazy {
        BizSample.parseList(RequestCacheConfig.value.getOrPut("neuron.track_net_sample2",
            """[{"host":"manga.site.example","sample":1000}]""")) ?: emptyList()
    }
}
