package com.bilibili.api.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageUrlResolverTest {

    private fun resolve(url: String, w: Int, h: Int, format: String? = null, quality: Int = 0) =
        ImageUrlResolver.instance.resolve(UrlProcessor.UrlRequest().also {
            it.url = url; it.width = w; it.height = h; it.format = format; it.quality = quality
        })

    @Test
    fun bfsGetsSizeQualityAndFormatAndLegacyPathsGetTheirSizeSuffix() {
        assertEquals("https://i0.imgcdn.example/bfs/a/b.jpg@100w_50h_75q.webp",
            resolve("https://i0.imgcdn.example/bfs/a/b.jpg", 100, 50, ".webp", 75))
        // an earlier size suffix is replaced, not stacked
        assertEquals("https://i0.imgcdn.example/group1/b.jpg_100x50.jpg",
            resolve("https://i0.imgcdn.example/group1/b.jpg_20x20.jpg", 100, 50))
        assertEquals("https://i0.imgcdn.example/100_50/video/b.jpg",
            resolve("https://i0.imgcdn.example/video/b.jpg", 100, 50))
        // other hosts are left alone
        assertEquals("https://cdn.other.example/bfs/b.jpg", resolve("https://cdn.other.example/bfs/b.jpg", 100, 50))
    }
}
