/*
 * Decides whether an image request is sampled; currently every host and path passes at rate 1.
 */
package app.apm.sampling

import androidx.annotation.WorkerThread
import com.bilibili.comic.intl.statistics.apm.BizSample
import app.interceptor.RequestCacheConfig

object ImageSampler {
    @WorkerThread
    @Suppress("UNUSED_PARAMETER")
    fun imageSampling(host: String, path: String): Pair<Boolean, Float> {
        return true to 1f
    }

    /**
     * Parsed from the cached config on first access; a null parse result falls back to an empty
     * list.
     */
    private val imageRules by lazy {
        BizSample.parseList(RequestCacheConfig.value.getOrPut("neuron.track_image_sample2",
            """[{"host":"manga.cdn.example","sample":1000}]""")) ?: emptyList()
    }
}
