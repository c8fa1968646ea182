/*
 * Models one live room as a live show, a trailer or a playback, and routes a tap on it to the
 * matching screen. Server fields come in through the constructor, and the mutable properties are
 * filled in afterwards. liveStatus and reservation together drive the status text, background
 * drawable and list type. Equality and hashing use only id and anchorId. The companion formats
 * counts, builds placeholder rooms and picks the activity to launch from the status, the viewer's
 * identity and the orientation.
 */
package com.valtatix.biaoyin.data.model

import android.app.Activity
import android.content.Context
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.live.LivePlaybackActivity
import com.valtatix.biaoyin.arch.live.LivePushActivity
import com.valtatix.biaoyin.arch.live.LiveSubscribeActivity
import com.valtatix.biaoyin.arch.live.LiveWatchActivity
import com.valtatix.biaoyin.arch.live.slidable.SlidableLiveActivity
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.screenSize
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.live.LiveDetailActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 直播、直播预告、直播回放，三者统一
 */
data class Live(
    /**
     * 直播间ID
     */
    val id: Long,

    /**
     * 直播间号
     */
    val roomId: String?,

    val anchorId: Long,
    val anchorName: String,
    /**
     * 主播头像
     */
    val anchorHeadImg: String?,
    /**
     * 预计开播时间
     */
    val startTime: Long,
    /**
     * 直播结束时间
     */
    val endTime: Long,

    /**
     * 直播封面
     */
    val headImgUrl: String?,
    /**
     * 流状态(0.活跃 1.禁推 2.非活跃 3.已结束)
     */
    val streamStatus: Int,
    /**
     * 直播时长
     */
    val livingTime: Int,
    /**
     * 置顶
     */
    val top: Boolean,
    /**
     * 直播间公告
     */
    val announce: String?,
    val informationData: String?,


    val createTime: Long,
    val editTime: Long,
    /**
     * 是否删除
     */
    val delete: Boolean
) : Serializable, MultiItemEntity {
    /**
     * 直播间标题
     */
    var name = ""
    /**
     * 拉流地址
     */
    var pullUrl = ""

    /**
     * 推流地址
     */
    var pushUrl = ""

    /**
     * 聊天组id
     */
    var chatGroupId = ""

    /**
     * 直播方向，1竖屏，2横屏
     */
    var direction = DIRECTION_PORTRAIT

    /**
     * 地址(城市名称)
     */
    var address: String? = ""
    /**
     * 直播观看人数(峰值)
     */
    var maxViewCount: Long = 0
    /**
     * 点赞数
     */
    var likeCount: Long = 0
    /**
     * 直播间下的所有商品数量
     */
    var itemNum: Int? = 0
    /**
     * 供应商信息
     */
    var supplier: SupplierInfo? = null
    /**
     * 关注状态(true.已关注 false.未关注)
     */
    var isAttention = false

    /**
     * The property isAttention already compiles to a JVM setter named setAttention(boolean), so
     * this function needs another JVM name to avoid a signature clash; Kotlin callers still call
     * setAttention.
     */
    @JvmName("applyAttention")
    fun setAttention(value: Boolean) { isAttention = value }
    /**
     * 商品内容
     */
    var liveRoomItemRelList: List<LiveCommodity>? = null
    /**
     * 直播状态(-1.禁播 0.已结束 1.未开播预告 2.直播中)
     */
    var liveStatus = STATUS_END
    /**
     * 为 true 且未开播时视为预告
     */
    var reservation = false
    /**
     * 回放地址
     */
    var playbackUrl: String? = null

    /**
     * true.有红包
     */
    var existRedBag: Boolean? = false

    /**
     * Only id and anchorId are compared, so a refreshed copy of the same room with a different
     * status, URLs or counts still counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Live

        if (id != other.id) return false
        if (anchorId != other.anchorId) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, using the usual 31 multiplier, so equal
     * rooms always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + anchorId.hashCode()
        return result
    }

    /**
     * Nothing in this class changes it from 0, so every Live gets the same view type in multi-item
     * adapters.
     */
    override var itemType = 0
        private set

    /**
     * Uses the server's itemNum first, so an itemNum of 0 returns 0 even when the list has
     * entries; only a null itemNum falls back to the list size, and then to 0.
     */
    fun commoditySize() = itemNum ?: liveRoomItemRelList?.size ?: 0

    fun watchDesc() = watchDesc(maxViewCount)

    fun likeDesc() = likeDesc(likeCount)

    fun roomDesc(): String {
        return "ID:$roomId"
    }

    /**
     * Anything that is not forbidden or ended and is not a reservation, including STATUS_NOT_START
     * without reservation, is shown as 直播中.
     */
    fun statusDesc(): String {
        return when (liveStatus) {
            STATUS_FORBID -> "禁播"
            STATUS_END -> "已结束"
            else -> if (isReservationLive()) {
                "预告"
            } else {
                "直播中"
            }
        }
    }

    /**
     * Forbidden rooms have no case of their own here, so they get the start background.
     */
    fun statusDrawable() = when (liveStatus) {
        STATUS_END -> R.drawable.mx_end_background
        else -> if (isReservationLive()) R.drawable.mx_trailer_background else R.drawable.mx_start_background
    }

    /**
     * Maps the status to the TYPE_ constants; a forbidden room, like any room that is not ended
     * and not a trailer, maps to TYPE_LIVE.
     */
    fun liveType() = when (liveStatus) {
        STATUS_END -> TYPE_PLAYBACK
        else -> if (isReservationLive()) TYPE_TRAILER else TYPE_LIVE
    }

    /**
     * A null or empty address falls back to DEFAULT_CITY.
     */
    fun city() = if (address.isNullOrEmpty()) {
        DEFAULT_CITY
    } else {
        address!!
    }

    /**
     * Both conditions must hold: a room that has not started but has no reservation is treated as
     * live.
     */
    fun isReservationLive() = STATUS_NOT_START == liveStatus && reservation

    /**
     * The getter of a Boolean property named isReservationLive would get the same JVM name as the
     * function above, so it is renamed to keep both.
     */
    val isReservationLive: Boolean
        @JvmName("isReservationLiveValue") get() = isReservationLive()

    /**
     * 已结束，视为回放
     * 无论是否有回放地址
     */
    val isPlayBack get() = STATUS_END == liveStatus

    /**
     * A null existRedBag counts as no red envelope.
     */
    val isGrabRedEnvelope get() = existRedBag ?: false

    /**
     * Only direction 2 counts as landscape; 1 or any other value is handled as portrait.
     */
    fun isLandscape() = DIRECTION_LANDSCAPE == direction

    companion object {

        /**
         * The limits are strict: 10000 prints "10000"; 12345 becomes 1.2345 and goes through
         * replace(1) before the "w"; 12345678 uses integer division, 12345678 / 10000 = 1234,
         * giving "1234w".
         */
        fun format(number: Long, label: String = ""): String {
            return when {
                number > 10000000 -> "${number / 10000}w$label"
                number > 10000 -> "${(number / 10000.0).replace(1)}w$label"
                else -> "$number$label"
            }
        }

        fun likeDesc(likeCount: Long) = format(likeCount, "点赞")

        fun watchDesc(maxViewCount: Long) = format(maxViewCount, "观看")

        /**
         * A null live does nothing; otherwise the target depends on the status, whether the
         * current user is the anchor, reservation and direction.
         */
        fun start(activity: Activity, live: Live?) {
            live ?: return
            val liveId = live.id
            // An ended room with no playbackUrl only shows a toast; otherwise landscape rooms open
            // LivePlaybackActivity and portrait rooms open the slidable screen.
            if (STATUS_END == live.liveStatus) {
                // 已结束
                if (live.playbackUrl.isNullOrEmpty()) {
                    activity.toast("回放还未生成")
                } else {
                    if (live.isLandscape()) {
                        LivePlaybackActivity.start(activity, liveId)
                    } else {
                        SlidableLiveActivity.start(activity, liveId)
                    }
                }
            } else {
                // The current user's id is matched against anchorId, so the anchor gets the detail
                // or push screen and everyone else gets the viewer screens.
                if (UserManager.get().userId() == live.anchorId) {
                    // 主播
                    if (live.isReservationLive()) {
                        // 预告
                        LiveDetailActivity.start(activity, liveId)
                    } else {
                        // 直播
                        LivePushActivity.start(activity, liveId, live.direction)
                    }
                } else {
                    // 观众
                    if (live.isReservationLive()) {
                        // 预告
                        LiveSubscribeActivity.start(activity, liveId)
                    } else {
                        // A landscape stream opens the single watch screen, while a portrait one
                        // opens the slidable list screen.
                        if (live.isLandscape()) {
                            // 横屏
                            LiveWatchActivity.start(activity, liveId)
                        } else {
                            // 竖屏
                            SlidableLiveActivity.start(activity, liveId)
                        }
                    }
                }
            }
        }

        /**
         * Builds a placeholder holding only the two ids, with an active stream and every other
         * field zero, empty or null; liveStatus keeps its default STATUS_END, so until it is set
         * the room counts as playback.
         */
        fun create(liveId: Long, anchorId: Long) = Live(
            liveId, null, anchorId, "",
            null, 0, 0, null,
            STREAM_STATUS_ACTIVE, 0, false,
            null, null, 0,
            0, false
        )

        /**
         * 直播间状态，禁播，已结束，未开播预告，直播中
         */
        const val STATUS_FORBID = -1
        /**
         * Values for liveStatus; statusDesc, statusDrawable and liveType branch on these.
         */
        const val STATUS_END = 0
        const val STATUS_NOT_START = 1
        const val STATUS_START = 2

        /**
         * 直播间流状态，活跃，禁，非活跃，已结束
         */
        const val STREAM_STATUS_ACTIVE = 0
        /**
         * Values for streamStatus, in the order given in that field's comment.
         */
        const val STREAM_STATUS_FORBIDDEN = 1
        const val STREAM_STATUS_NOT_ACTIVE = 2
        const val STREAM_STATUS_END = 3

        const val DIRECTION_PORTRAIT = 1 // 竖屏
        const val DIRECTION_LANDSCAPE = 2 // 横屏

        /**
         * 直播相关的类型
         */
        const val TYPE_PLAYBACK = 10
        /**
         * Values returned by liveType for playback, trailer and live.
         */
        const val TYPE_TRAILER = 11
        const val TYPE_LIVE = 12

        /**
         * 计算直播封面的高度，随着屏幕宽度变动
         * 且自适应指定宽高比为 4/3
         */
        fun coverHeightWithScreen(context: Context): Int {
            // Uses integer arithmetic: for example, a screen width of 1080 less a 90-pixel margin
            // leaves 990, and 990 * 3 / 4 = 742.
            return (context.screenSize().widthPixels - 30.getDp()) * 3 / 4
        }

        /**
         * city() returns this when the address is null or empty.
         */
        const val DEFAULT_CITY = "在喵星"
    }
}
