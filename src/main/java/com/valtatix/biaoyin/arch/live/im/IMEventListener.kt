package com.valtatix.biaoyin.arch.live.im

import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity

//主播/观看者 直播间聊天室消息监听回调接口
interface IMEventListener {

    /*** 开播事件 */
    fun onActiveEvent(msg: LiveChatMessage)

    /*** 评论消息事件 */
    fun onMessageEvent(msg: LiveChatMessage)

    /*** 点赞事件 */
    fun onPraiseEvent(msg: LiveChatMessage)

    /*** 关注事件 */
    fun onWatchEvent(msg: LiveChatMessage)

    /*** 结束播放事件 */
    fun onLiveEndEvent()

    /*** 禁言或解禁事件 */
    fun onForbiddenEvent(msg: LiveChatMessage)

    /*** 创建新的红包通知 */
    fun onRedEnvelopeCreateEvent()

    /*** 红包已抢完通知 */
    fun onRedEnvelopeFinishedEvent()

    /*** 推荐商品通知 */
    fun onRecommendCommodityEvent()

    /*** 取消推荐商品通知 */
    fun onRecommendCommodityCancelEvent()

    /***  业务侧通知开启优惠券活动  */
    fun onStartCouponActivityEvent(activity: LiveCouponActivity)

    /***  业务侧通知关闭优惠券活动  */
    fun onStopCouponActivityEvent(activity: LiveCouponActivity)
}
