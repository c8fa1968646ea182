// Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served; its ijkplayer is native code): the manager of
// the players set up in this process.
package com.shuyu.gsyvideoplayer

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.util.Collections
import java.util.WeakHashMap

class GSYVideoManager {
    companion object {
        internal val players: MutableSet<StandardGSYVideoPlayer> = Collections.newSetFromMap(WeakHashMap())

        @JvmStatic
        fun releaseAllVideos() {
            players.toList().forEach { it.onVideoReset() }
            players.clear()
        }
    }
}
