package com.valtatix.biaoyin.ui.live.sdk

import android.content.Context
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePlayerManager {

    companion object {
        private var instance: LivePlayerManager? = null

        fun get(): LivePlayerManager {
            return instance ?: LivePlayerManager().also { instance = it }
        }
    }

    private var player: TXLivePlayer? = null

    fun init(context: Context) {
        if (player == null) {
            player = TXLivePlayer(context)
            player?.enableHardwareDecode(true)
            player?.setRenderMode(0)
            player?.setRenderRotation(0)
        }
    }

    fun setRenderRotation(isPortrait: Boolean) {
        player?.let {
            val rotation = if (isPortrait) {
                0
            } else {
                0
            }
            it.setRenderRotation(rotation)
        }
    }

    fun setRenderRotation(rotation: Int) {
        player?.let {
            it.setRenderRotation(rotation)
        }
    }

    fun setRenderMode(mode: Int) {
        player?.let {
            it.setRenderMode(mode)
        }
    }

    fun setPlayerView(view: TXCloudVideoView) {
        player?.let {
            it.setPlayerView(view)
        }
    }

    fun start(url: String) {
        val playerUrl = url
        if (playerUrl.isNotEmpty()) {
            player?.let {
                it.startPlay(playerUrl, 0)
            }
        }
    }

    fun resume() {
        player?.let {
            it.resume()
        }
        player?.let {
            it.resumeLive()
        }
    }

    fun pause() {
        player?.let {
            it.pause()
        }
    }

    fun stop(clearLastImage: Boolean) {
        player?.let {
            it.stopPlay(clearLastImage)
        }
    }

    fun isPlaying(): Boolean {
        player?.let {
            if (it.isPlaying) {
                return true
            }
        }
        return false
    }

    fun setPlayListener(listener: ITXLivePlayListener) {
        player?.let {
            it.setPlayListener(listener)
        }
    }

    fun snapshot(snapshotListener: TXLivePlayer.ITXSnapshotListener) {
        player?.let {
            it.snapshot(snapshotListener)
        }
    }

    fun destroy() {
        stop(true)
        player = null
    }
}
