// Stand-in for Tencent TUIKit's AudioPlayer (com.tencent.imsdk:tuikit, not served): the voice message player; the
// stand-in chat plays no voice, so there is nothing to stop.
package com.tencent.qcloud.tim.uikit.component

class AudioPlayer private constructor() {
    fun stopPlay() {
    }

    companion object {
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance() = instance
    }
}
