/*
 * Lists the kinds of live-room IM message, each pairing a numeric status code with a label. The
 * codes are not contiguous and skip 2 to 9 and 21.
 */
package com.valtatix.biaoyin.data.model

/**
 * status is the value compared against LiveChatMessage.msgType, as isCouponActivity does.
 */
enum class LiveIMType(val status: Int, val title: String) {
    TYPE_NORMAL_TEXT(1, "普通聊天信息"),
    TYPE_DO_ORDER(10, "下单"),
    TYPE_DO_SHARE(11, "分享"),
    TYPE_DO_LIKE(12, "点赞"),
    TYPE_DO_ATTENTION(13, "关注"),
    TYPE_DO_WATCH(14, "观看、进入直播间"),
    TYPE_ADD_CART(15, "添加购物车"),
    TYPE_FORBIDDEN(16, "用户禁言通知"),
    TYPE_MANAGER(17, "管理员变更通知"),
    TYPE_SPEAK_COMMODITY(18, "主播讲解商品"),
    TYPE_CANCEL_SPEAK_COMMODITY(19, "主播取消讲解商品"),
    TYPE_LIVE_END(20, "直播结束"),
    TYPE_START_COUPON_ACTIVITY(22, "直播间发放优惠券"),
    TYPE_STOP_COUPON_ACTIVITY(23, "直播间取消发放优惠券"),
    TYPE_RED_ENVELOPE_CREATE(24, "直播间创建红包成功"),
    TYPE_RED_ENVELOPE_FINISHED(25, "直播间红包抢完了"),
    ;
}
