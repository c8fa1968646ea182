/*
 * Reports user actions (login, invite codes, search, live streams, sharing, products and payment)
 * as named analytics events sent through MobclickAgent. Each public method fills a fresh
 * string-to-string map with fixed keys, turns numbers and flags into text, and passes it to
 * report. report adds the current user id and sends the event with the application context. The
 * only shared state is the single EventReport held by the companion object, and callers reach it
 * through get(). Null or empty text goes through checkNull and is sent as "none".
 */
package com.valtatix.biaoyin.data.event

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.ui.user.UserManager
import com.umeng.analytics.MobclickAgent

/**
 * Description:事件埋点上传
 */
class EventReport private constructor() {

    /**
     * Added to every event by report under "user_id".
     */
    private val userId: String
        get() {
            val instance = UserManager.get()
            // The id is read from UserManager on every call, so calls while logged out return ""
            // and a later login by any user is picked up.
            return if (instance.isLogin()) instance.userId().toString() else ""
        }

    companion object {
        /**
         * Timestamp format for the "is_first" and "is_first_broadcast" fields, so these carry a
         * formatted time rather than a yes/no value.
         */
        private const val PATTERN = "yyyy-MM-dd HH:mm:ss"
        /**
         * Value that checkNull sends in place of a null or empty string.
         */
        private const val NONE = "none"

        fun get(): EventReport {
            // Created on the first call; later calls return the same instance.
            if (instance == null) {
                instance = EventReport()
            }
            return instance!!
        }

        private var instance: EventReport? = null
    }

    /**
     * 登录
     */
    fun login(account: String, isPhone: Boolean, isSuccess: Boolean) {
        val map = map()
        map["account"] = account.checkNull()
        map["login_method"] = if (isPhone) "手机号" else "微信"
        // "is_first" gets the time of this call, formatted with PATTERN, not a flag.
        map["is_first"] = System.currentTimeMillis().format(pattern = PATTERN)
        map["is_success"] = isSuccess.toString()
        // The event name is "loginSuccess" whatever isSuccess is, so failed logins are told apart
        // only by "is_success" being "false".
        report("loginSuccess", map)
    }

    /**
     * 填写邀请码
     */
    fun setInviteCode(inviteId: String, isSuccess: Boolean, errorMessage: String? = null) {
        val map = map()
        map["invite_id"] = inviteId.checkNull()
        map["is_success"] = isSuccess.toString()
        // "fail_reason" is left out when errorMessage is null or "", so the key appears only on
        // failures that come with a message. The !! below cannot throw because this check rules
        // out null.
        if (errorMessage.isNullOrEmpty().not()) {
            map["fail_reason"] = errorMessage!!
        }

        report("fillinInviteID", map)
    }

    /**
     * 修改邀请码
     */
    fun modifyInviteCode(inviteId: String, isSuccess: Boolean, errorMessage: String? = null) {
        val map = map()
        map["invite_id"] = inviteId.checkNull()
        map["is_success"] = isSuccess.toString()
        // Same rule as setInviteCode: "fail_reason" is added only for a non-empty message.
        if (errorMessage.isNullOrEmpty().not()) {
            map["fail_reason"] = errorMessage!!
        }
        report("reviseInviteID", map)
    }

    /**
     * 搜索主入口点击埋点
     */
    fun searchMainClick(isHome: Boolean) {
        val map = map()
        map["screen_name"] = if (isHome) "首页" else "搜索"
        report("searchButtonClick", map)
    }

    /**
     * 搜索埋点
     */
    fun search(
        searchText: String,
        type: String,
        existsResult: Boolean,
        isHistory: Boolean = false,
        isHot: Boolean = false
    ) {
        val map = map()
        map["key_word"] = searchText.checkNull()
        map["result_type"] = type.checkNull()
        map["is_history_word_used"] = isHistory.toString()
        map["is_recommend_word_used"] = isHot.toString()
        // "result_number" holds "true" or "false" from existsResult, not a count of results.
        map["result_number"] = existsResult.toString()
        report("searchRequest", map)
    }

    /**
     * 搜索结果列表点击事件
     */
    fun searchListClick(
        searchText: String,
        type: String,
        position: Int,
        id: Long,
        name: String
    ) {
        val map = map()
        map["key_word"] = searchText.checkNull()
        map["result_type"] = type.checkNull()
        map["position_number"] = position.toString()
        map["commodity_id"] = id.toString()
        // name does not go through checkNull, so an empty name is sent as "" rather than "none".
        map["commodity_name"] = name
        report("searchListClick", map)
    }

    /**
     * 创建直播
     */
    fun createLive(isSuccess: Boolean, errorMessage: String? = null) {
        val map = map()
        map["is_success"] = isSuccess.toString()
        // createLive sends no user-supplied id. Apart from "user_id", "fail_reason" is its only
        // optional key.
        if (errorMessage.isNullOrEmpty().not()) {
            map["fail_reason"] = errorMessage!!
        }
        report("createBroadcast", map)
    }

    /**
     * 开始直播
     */
    fun startLive(isReservationLive: Boolean, time: Long = System.currentTimeMillis()) {
        val map = map()
        map["is_first_broadcast"] = time.format(pattern = PATTERN)
        map["live_type"] = if (isReservationLive) "预约" else "非预约"
        report("startBroadcast", map)
    }

    /**
     * 直播曝光
     */
    fun liveExposure(
        title: String,
        anchorId: Long,
        liveId: String?
    ) {
        val map = map()
        map["screen_name"] = title
        map["anchor_id"] = anchorId.toString()
        // A null or empty liveId is sent as "none".
        map["live_id"] = liveId.checkNull()
        report("broadcastExposure", map)
    }

    /**
     * 直播互动
     */
    fun liveInteractive(
        label: String,
        anchorId: Long,
        liveId: Long
    ) {
        val map = map()
        map["interaction_type"] = label
        // "user_source" is always the fixed text "登录", whatever the caller passes.
        map["user_source"] = "登录"
        map["anchor_id"] = anchorId.toString()
        map["live_id"] = liveId.toString()
        report("liveInteraction", map)
    }

    /**
     * 分享点击事件
     */
    fun shareClick(
        title: String,
        id: String? = null
    ) {
        val map = map()
        map["share_type"] = title
        // With the default null id, "share_page_id" becomes "none".
        map["share_page_id"] = id.checkNull()
        report("shareClick", map)
    }

    /**
     * 分享方式
     */
    fun shareType(
        title: String,
        id :String?,
        shareType: String
    ) {
        val map = map()
        map["share_type"] = title
        map["share_page_id"] = id.checkNull()
        map["share_method"] = shareType   //分享方式
        report("shareMethod", map)
    }

    /**
     * 商品曝光
     */
    fun commodityExposure(
        module: String,
        commodityId: String?,
        anchorId: Long? = null,
        liveId: Long? = null,
        // 同 liveId
        live: Long? = null
    ) {
        val map = map()
        map["screen_name"] = module
        map["commodity_id"] = commodityId.checkNull()
        // "anchor_id" is only present when an anchorId is given. Null drops the key rather than
        // sending "none".
        anchorId?.let {
            map["anchor_id"] = it.toString()
        }
        (liveId ?: live)?.let {
            map["live_id"] = it.toString()
        }
        report("commodityExposure", map)
    }

    /**
     * 查看商品详情事件统计
     */
    fun commodityDetail(
        id: Long,
        name: String,
        price: Double,
        category1: Long,
        category2: Long,
        source: String,
        anchorId: Long? = null,
        liveId: Long? = null
    ) {
        val map = map()
        map["commodity_id"] = id.toString()
        map["commodity_name"] = name
        // price is turned into text by toText, and every product event here uses it for amounts.
        map["price"] = price.toText()
        map["commodity_type"] = "实体商品"
        map["commodity_first"] = category1.toString()
        map["commodity_second"] = category2.toString()
        map["module_source"] = source
        // Optional ids follow the same rule as commodityExposure: present only when not null.
        anchorId?.let {
            map["anchor_id"] = it.toString()
        }
        liveId?.let {
            map["live_id"] = it.toString()
        }
        report("commodityDetail", map)
    }

    /**
     * 存到购物车事件统计
     */
    fun addToShoppingCart(
        id: Long,
        name: String,
        skuId: Long,
        skuPrice: Double,
        quantity: Int,
        category1: Long,
        category2: Long,
        source: String,
        anchorId: Long? = null,
        liveId: Long? = null
    ) {
        val map = map()
        map["commodity_id"] = id.toString()
        map["commodity_name"] = name
        map["sku_id"] = skuId.toString() //sku id
        map["price_sku"] = skuPrice.toText() //sku价格
        map["commodity_quantity"] = quantity.toString() //商品数量
        map["commodity_type"] = "实体商品"  //商品类型

        map["commodity_first"] = category1.toString()  //一级类目
        map["commodity_second"] = category2.toString() //二级类目
        // Unlike buy, this event also carries "module_source".
        map["module_source"] = source
        anchorId?.let {
            map["anchor_id"] = it.toString()
        }
        liveId?.let {
            map["live_id"] = it.toString()
        }
        report("addToShoppingcart", map)
    }

    /**
     * 立即购买事件统计
     */
    fun buy(
        id: Long,
        name: String,
        skuId: Long,
        skuPrice: Double,
        quantity: Int,
        category1: Long,
        category2: Long,
        anchorId: Long? = null,
        liveId: Long? = null
    ) {
        val map = map()
        map["commodity_id"] = id.toString()
        map["commodity_name"] = name
        map["sku_id"] = skuId.toString() //sku id
        map["price_sku"] = skuPrice.toText() //sku价格
        map["commodity_quantity"] = quantity.toString() //商品数量
        map["commodity_type"] = "实体商品"  //商品类型
        map["commodity_first"] = category1.toString()  //一级类目
        map["commodity_second"] = category2.toString() //二级类目
        // buy takes no source, so "buyNow" events have no "module_source".
        anchorId?.let {
            map["anchor_id"] = it.toString()
        }
        liveId?.let {
            map["live_id"] = it.toString()
        }
        report("buyNow", map)
    }

    /**
     * 支付事件统计
     */
    fun payOrder(
        orderId: String,
        time: Long,
        orderAmount: Double,
        payAmount: Double,
        couponAmount: Double,
        freightAmount: Double,
        liveId: Long? = null
    ) {
        val map = map()
        map["order_id"] = orderId
        map["is_first"] = time.format(pattern = PATTERN)
        map["order_amount"] = orderAmount.toText()
        map["order_actual_amount"] = payAmount.toText()
        map["transportation_costs"] = freightAmount.toText()
        map["coupon_amount"] = couponAmount.toText() //优惠券金额
        // The flag follows the sign of couponAmount only. 0.0 or a negative amount gives "false",
        // and 3.5 gives "true".
        map["is_use_coupon"] = if (couponAmount > 0) "true" else "false"
        // "live_id" is only sent for orders tied to a live id.
        liveId?.let {
            map["live_id"] = it.toString()
        }
        report("payOrder", map)
    }

    /**
     * 上报事件
     */
    private fun report(key: String, body: HashMap<String, String>) {
        // user_id is written last, so it replaces any "user_id" a caller put in the map. When
        // logged out, the getter gives "".
        body["user_id"] = userId
        // The event name passed here is the key the analytics side groups the event by. The map is
        // sent as built, with no further checks.
        MobclickAgent.onEvent(App.context, key, body)
    }

    /**
     * HashMap
     */
    private fun map() = HashMap<String, String>()

    /**
     * 检查当前字符串是否为null或空，不为空返回原字符串，否则返回默认字符串
     */
    private fun String?.checkNull(default: String = NONE) = if (this.isNullOrEmpty()) default else this
}
