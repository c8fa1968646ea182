/*
 * Fills and updates the live-room header: room id, anchor avatar and name, watch and like
 * counters, follow button and elapsed live time. apply sets the starting state and, for viewers
 * only, wires the avatar and follow clicks; in the anchor's own room the like count appears where
 * viewers see the city. Both counters only move up, because each update is compared with the last
 * value shown. onAttentionAnchor records a follow, hides the follow button and reports the event.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.databinding.ContentLiveHeaderBinding
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.filterPhone
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.live.menu.AnchorDetailFragment
import com.valtatix.biaoyin.ui.user.UserManager

class LiveRoomHeaderUI(private val fm: FragmentManager, private val binding: ContentLiveHeaderBinding?) {

    /**
     * Set by apply and by onAttentionAnchor; nothing here sets it back to false once it is true.
     */
    var isAttention = false

    /**
     * The property getter already has the JVM name isAttention, so this function is renamed to
     * isAttentionNow to avoid a signature clash for Java callers.
     */
    @JvmName("isAttentionNow")
    fun isAttention() = isAttention

    /**
     * Last counts shown. Both start at 0, so a count of 0 is never written to the view.
     */
    private var lastWatchSize = 0L
    private var lastUpdatePraiseSize = 0L


    fun apply(anchorVm: AnchorViewModel, live: Live, anchor: Attention, isAttention: Boolean) {
        this.isAttention = isAttention

        val anchorId = live.anchorId
        val isOneself = UserManager.get().isOneself(anchorId)

        binding?.apply {
            liveRoomId.text = App.config().app() + live.roomDesc()
            // 主播头像
            anchor.anchorHeadImg.loadW200(anchorAvatar)

            // 主播昵称
            anchorName.text = anchor.anchorName.filterPhone()

            // The anchor sees likes in the shared praiseOrCity view. Viewers see the city there
            // and get the avatar and follow handlers, which the anchor does not.
            if (isOneself) {
                updatePraiseCount(live.likeCount)
            } else {
                praiseOrCity.text = live.city()

                // 点击头像进入主播展示界面
                anchorAvatar.setOnClickListener {
                    AnchorDetailFragment.start(fm, live.id, anchorId)
                }
                // 关注主播
                attention.setOnClickListener {
                    anchorVm.attentionAnchor(live.anchorId)
                }
            }

            menuReport.setOnClickListener {
                WebActivity.report(it.context as Activity)
            }
            // Passes through the same increase-only check, so this seeds lastWatchSize.
            updateWatchCount(live.maxViewCount)

            updateAttentionUI(isAttention)
        }

    }


    /** 关注主播后更新UI并上报 **/
    fun onAttentionAnchor(live: Live?) {
        isAttention = true

        updateAttentionUI(true)

        // A null live reports liveId 0 and anchorId 0.
        val liveId = live?.id ?: 0L
        LiveHelp.reportEvent(LiveIMType.TYPE_DO_ATTENTION, liveId, "1")

        // 统计关注主播
        EventReport.get().liveInteractive("关注", live?.anchorId ?: 0, liveId)
    }


    /** 更新直播间观看数 **/
    fun updateWatchCount(size: Long) {
        // 当前观看数据比历史更大, 其实直播间人数是不减少的
        if (size <= lastWatchSize) return

        // Example: after 120 is shown, an update with 95 is ignored and 130 replaces it.
        lastWatchSize = size
        binding?.viewCount?.apply {
            text = Live.watchDesc(size)
        }
    }


    /** 更新直播间点赞数 **/
    fun updatePraiseCount(size: Long) {
        binding?.praiseOrCity?.apply {
            // Same increase-only rule as the watch count, but the check runs only when the view
            // exists; without a binding, lastUpdatePraiseSize does not advance.
            if (size > lastUpdatePraiseSize) {
                lastUpdatePraiseSize = size
                text = Live.likeDesc(size)
            }
        }
    }


    /** 更新是否关注主播标志 **/
    private fun updateAttentionUI(isAttention: Boolean) {
        binding?.attention?.apply {
            // When following, the follow button is hidden; otherwise it is shown.
            if (isAttention) gone() else visible()
        }
    }


    /** 更新直播总时长 **/
    fun updateLiveTotalTime(live: Live?) {
        val startTime = live?.startTime ?: 0L
        val now = System.currentTimeMillis()
        val total = now - startTime
        // A missing or non-positive start time, or a start time in the future, leaves the previous
        // text unchanged.
        if (startTime <= 0 || total <= 0) {
            return
        }
        binding?.liveTotalTime?.apply {
            // Milliseconds become whole seconds, truncated: 90,500 ms becomes 90.
            text = (total / 1000).toInt().formatSecond()
        }
    }

    fun visibleLiveTotalTime(visible: Boolean) {
        binding?.liveTotalTime?.apply {
            if (visible) visible() else invisible()
        }
    }

}
