/*
 * Provides one shared SoundPool set up for game sound effects. It is built on the first access of
 * instance. The default lazy mode synchronizes, so concurrent first reads still create a single
 * pool.
 */
package app.live2d.plugin

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * SoundPool 昂贵实例单例。
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal object SoundPoolHolder {
    // lazy 是第一次访问的时候创建
    val instance by lazy(SoundPoolFactory)

    object SoundPoolFactory : () -> SoundPool {
        override fun invoke(): SoundPool {
            val audioAttrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            return SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttrs)
                .build()
        }
    }
}
