/*
 * Plays short audio clips from the app's assets, one at a time, through a single lazily created
 * shared instance. Each play call releases any earlier player and builds a new MediaPlayer, so a
 * new clip cuts off the previous one.
 */
package tts

import android.media.MediaPlayer
import base.BaseApplication
import java.io.IOException

class TtsManager {

    companion object {
        private val instanceHolder = lazy { TtsManager() }

        fun getInstance(): TtsManager {
            return instanceHolder.value
        }
    }
    val engineName: String = "TtsManager"
    private val voiceName = "xiaoyan"

    private var mediaPlayer: MediaPlayer? = null

    fun stop() {

        // The player is released and cleared only when it is playing; an idle player is kept.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        }
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
    }

    fun play(assetName: String?, isCancel: Boolean) {
        if (mediaPlayer != null) {
            // Stopping and releasing first frees the previous player before its reference is
            // replaced.
            mediaPlayer?.stop()
            mediaPlayer?.release()
        }
        mediaPlayer = MediaPlayer()
        val assetManager = BaseApplication.context.assets
        try {
            // assetName must be non-null: a null throws NullPointerException, which the
            // IOException handler below does not catch.
            val fd = assetManager.openFd(assetName!!)
            // use closes the asset descriptor once the data source is set.
            fd.use { mediaPlayer!!.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length) }
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
