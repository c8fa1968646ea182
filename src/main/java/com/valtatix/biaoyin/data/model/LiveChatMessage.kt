/*
 * Models one chat entry in a live room. The secondary constructor sets every core field, and
 * helpers classify the entry by msgType and userType. The shared ANNOUNCEMENT entry uses a private
 * -9999 type, which differs from every LiveIMType status. display() hides coupon start and stop
 * entries, and toString delegates to the toJson extension.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson
import java.io.Serializable

/**
 * 直播间聊天信息
 */
class LiveChatMessage : Serializable {
    companion object {
        /*** 公告消息类型 */
        private const val MSG_TYPE_ANNOUNCEMENT = -9999
        /**
         * This is one shared instance whose core fields are mostly var, so any change made through
         * it is seen by every reader of ANNOUNCEMENT.
         */
        val ANNOUNCEMENT = LiveChatMessage(MSG_TYPE_ANNOUNCEMENT, 0, "直播公告",
                null, "欢迎来到直播间，平台倡导\n绿色健康直播，直播内容和评论严禁含\n违法违规，低俗色情，吸烟酗酒等内容\n若购买直播推荐产品请您确认拍下的商\n品与实际需要购买的商品一致，切勿相\n信其他私下交易，谨防上当受骗!", 0)

        const val TYPE_ANCHOR = 1          //主播
        const val TYPE_MANAGER = 2          //管理员
        const val TYPE_USER = 0            //用户
        /**
         * Only type 1 counts, so managers (2) and users (0) both give false.
         */
        fun isAnchor(userType: Int) = TYPE_ANCHOR == userType
    }

    constructor(
            msgType: Int,
            value: Long,
            operatorName: String?,
            operatorAdverImg: String?,
            chatContent: String,
            userType: Int,
            executedUserId: Long = 0
    ) {
        this.msgType = msgType
        this.value = value
        this.operatorName = operatorName
        this.operatorAdverImg = operatorAdverImg
        this.chatContent = chatContent
        this.userType = userType
        this.executedUserId = executedUserId
    }

    var msgType: Int//消息类型
    var value: Long//消息数值
    var operatorName: String?//操作用户名字
    var operatorAdverImg: String?//用户头像
    var chatContent: String//发帖内容
    /**
     * Unlike the other core fields, this is fixed once the constructor runs.
     */
    val userType: Int//用户类型


    /*** 自定义优惠券消息 */
    var customMessage: LiveCouponActivity? = null
    var liveId: Long = 0
    var executedUserId: Long // 执行用户id

    override fun toString(): String {
        return toJson()
    }

    /*** 是否为公告 */
    val isAnnouncement: Boolean get() {
        return MSG_TYPE_ANNOUNCEMENT == msgType
    }

    fun isUser(): Boolean {
        return TYPE_USER == userType
    }

    /**
     * Matches LiveIMType statuses 22 and 23.
     */
    fun isCouponActivity(): Boolean {
        return msgType == LiveIMType.TYPE_START_COUPON_ACTIVITY.status ||
                msgType == LiveIMType.TYPE_STOP_COUPON_ACTIVITY.status
    }

    /**
     * A coupon message with msgType 22 gives false, while normal text (1) gives true.
     */
    fun display(): Boolean {
        // 已不展示发优惠券的信息
        return !isCouponActivity();
    }
}
