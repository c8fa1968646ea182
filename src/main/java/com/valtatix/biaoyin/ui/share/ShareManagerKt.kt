/*
 * Reports a share to a live room, but only while the room is live, and gives Java callers the same
 * check as a plain function.
 */
@file:JvmName("ShareManagerKt")

package com.valtatix.biaoyin.ui.share

import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.ui.live.LiveHelp

/**
 * Null or non-live rooms are ignored without any report.
 */
fun Live?.reportShareEvent() {
    // 仅直播中（状态 2）的直播间上报分享
    if (null != this && Live.STATUS_START == this.liveStatus) {
        // 上报同时分享主播直播间一次记录
        LiveHelp.reportEvent(LiveIMType.TYPE_DO_SHARE, this.id, "1")
    }
}

/**
 * Both functions compile to static methods taking a Live, so this distinct JVM name avoids a
 * signature clash.
 */
@JvmName("reportShareEventOf")
fun reportShareEvent(live: Live?) = live.reportShareEvent()
