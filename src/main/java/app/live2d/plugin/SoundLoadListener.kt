/*
 * Plays each sample once on the stored pool as soon as it loads, at full volume, normal rate and
 * with no loop.
 */
package app.live2d.plugin

import android.media.SoundPool

/**
 * SoundPool 加载完成监听器
 */
internal class SoundLoadListener(private val pool: SoundPool) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        pool.play(sampleId, 1f, 1f, 0, 0, 1f)
    }
}
