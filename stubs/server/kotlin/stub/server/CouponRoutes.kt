// Stand-in for the shop's backend: coupons (shop coupons, claims, transfers) and live-room coupon activities.
package stub.server

import com.google.gson.JsonObject

internal fun couponRoutes(): Map<String, Handler> = mapOf(
    "api/promotion/coupon/auth/addCoupon" to {
        val c = o("coupon")
        if (c.s("name").isEmpty() || c.d("couponPrice") <= 0 || c.i("grantNum") <= 0) fail("请完善优惠券信息")
        if (c.d("thresholdPrice") > 0 && c.d("thresholdPrice") <= c.d("couponPrice")) fail("使用门槛需大于优惠金额")
        c.remove("id")
        c["supplierId"] = shop.l("id"); c["supplierName"] = shop.s("storeName"); c["receiveNum"] = 0; c["createTime"] = now()
        c["status"] = if (c.i("timeType") == 0 && c.l("startDate") > now()) 0 else 1
        db.add("coupons", c)
        null
    },
    "api/promotion/coupon/auth/listItemListByCouponId" to {
        val c = need(l("couponId"), "coupons", "优惠券")
        obj("list" to onSale().filter { fits(c, it) }.map { item(it) })
    },
    "api/promotion/coupon/auth/listShopCouponsBySupplierId" to {
        obj("shopCouponList" to db.all("coupons").filter { it.l("supplierId") == shopIdOf(l("supplierId")) && it.i("status") == 1 && it.b("frontShow") }.map { coupon(it) })
    },
    "api/promotion/coupon/auth/selectCouponDetail" to { obj("coupon" to coupon(need(l("couponId"), "coupons", "优惠券"))) },
    "api/promotion/coupon/auth/selectCouponListByCouponIds" to {
        val ids = s("couponIds").split(',').mapNotNull { it.trim().toLongOrNull() }
        obj("couponList" to db.all("coupons").filter { it.l("id") in ids }.map { coupon(it) })
    },
    "api/promotion/coupon/auth/selectCouponListBySupplierId" to {
        obj("couponList" to db.all("coupons").filter { it.l("supplierId") == shopIdOf(l("supplierId")) && it.i("status") == 1 }.map { coupon(it) })
    },
    "api/promotion/coupon/auth/selectSelfSupplierCouponList" to {
        obj("supplierCouponList" to slice(db.all("coupons").filter { it.l("supplierId") == shop.l("id") && it.i("status") == i("status") }
            .sortedByDescending { it.l("createTime") }))
    },
    "api/promotion/coupon/auth/stopGrantCoupon" to { myCoupon(l("couponId"))["status"] = 2; null },
    "api/promotion/coupon/auth/updateSupplierCoupon" to {
        val c = myCoupon(l("couponId"))
        if (i("grantNum") < c.i("receiveNum")) fail("发放数量不能小于已领取数量")
        c["grantNum"] = i("grantNum"); c["limitReceiveNum"] = i("limitReceiveNum"); c["frontShow"] = b("frontShow")
        null
    },

    // 领券、转赠
    "api/promotion/couponMember/auth/sign/addMemberCoupon" to { claim(need(l("couponId"), "coupons", "优惠券"), mid); null },
    "api/promotion/couponMember/auth/userCoupons" to {
        val mine = db.all("memberCoupons").filter { it.l("mid") == mid }
        page(when (i("queryFlag")) {
            2 -> mine.filter { it.b("used") }
            3 -> mine.filter { !it.b("used") && expired(it) }
            else -> mine.filter { !it.b("used") && !expired(it) }
        }.sortedByDescending { it.l("id") }.map { it.without("mid") })
    },
    "api/promotion/couponMember/auth/addMemberCouponByTransfer" to {
        val c = db.all("memberCoupons").firstOrNull { it.l("id") == l("couponMemberId") && it.l("mid") == mid } ?: fail("优惠券不存在")
        if (!c.b("transfer") || c.b("used") || expired(c)) fail("该优惠券不可转赠")
        need(l("toMid"), "members", "用户")
        c["mid"] = l("toMid"); c["fromTransfer"] = true
        null
    },
    "api/promotion/couponMember/auth/sendCouponToMidList" to {
        val c = myCoupon(l("couponId"))
        need(l("toMidStr"), "members", "用户")
        repeat(maxOf(1, i("num"))) { claim(c, l("toMidStr"), false) }
        null
    },

    // 直播间发券
    "api/promotion/couponLiveActivity/auth/addCouponLiveActivity" to {
        val a = o("couponLiveActivity")
        val live = need(a.l("liveId"), "lives", "直播间")
        if (live.l("anchorId") != mid) fail("只有主播可以发券")
        if (db.all("couponActivities").any { it.l("liveId") == live.l("id") && it.b("active") }) fail("当前已有进行中的发券活动", "20011")
        val c = need(a.l("couponId"), "coupons", "优惠券")
        if (a.i("sendNum") <= 0 || a.i("sendNum") > c.i("grantNum") - c.i("receiveNum")) fail("发放数量超出优惠券剩余数量")
        a.remove("id")
        a["couponName"] = c.s("name"); a["couponVO"] = coupon(c); a["createTime"] = now(); a["active"] = true
        obj("couponActivity" to db.add("couponActivities", a).without("active", "takers"))
    },
    "api/promotion/couponLiveActivity/auth/selectLiveActivityByLiveId" to {
        obj("liveActivityList" to db.all("couponActivities").filter { it.l("liveId") == l("liveId") && it.b("active") }.map { it.without("active", "takers") })
    },
    "api/promotion/couponLiveActivity/auth/selectLiveActivityCouponDetail" to {
        val a = need(l("activityId"), "couponActivities", "活动")
        obj("remainingNum" to maxOf(0, a.i("sendNum") - a.a("takers").size()))
    },
    "api/promotion/couponLiveActivity/auth/stopLiveActivity" to {
        val a = need(l("activityId"), "couponActivities", "活动")
        if (need(a.l("liveId"), "lives", "直播间").l("anchorId") != mid) fail("只有主播可以结束活动")
        a["active"] = false
        null
    },
    "api/promotion/couponMember/auth/addMemberCouponByLiveActivity" to {
        val a = need(l("couponLiveActivityId"), "couponActivities", "活动")
        if (!a.b("active")) fail("活动已结束")
        if (a.a("takers").any { it.asLong == mid }) fail("您已领取过")
        if (a.a("takers").size() >= a.i("sendNum")) fail("优惠券已抢完")
        claim(need(a.l("couponId"), "coupons", "优惠券"), mid)
        a.a("takers").add(mid)
        null
    },
)

/** Whether a coupon applies to a commodity: platform-wide, the shop's, or listed in itemIds. */
internal fun fits(c: JsonObject, item: JsonObject) = when (c.i("couponType")) {
    10 -> true
    20 -> c.l("supplierId") == item.l("supplierId")
    else -> c.s("itemIds").split(',').any { it.trim() == item.s("id") }
}

internal fun expired(c: JsonObject) = c.l("endDate") in 1 until now()

/** A coupon template as the app's Coupon, with how many the caller holds. */
internal fun Call.coupon(c: JsonObject) = c.without("status").apply {
    meOrNull?.let { m -> this["userReceiveNum"] = db.all("memberCoupons").count { it.l("mid") == m.l("id") && it.l("couponId") == c.l("id") } }
}

private fun Call.myCoupon(id: Long) = db.all("coupons").firstOrNull { it.l("id") == id && it.l("supplierId") == shop.l("id") } ?: fail("优惠券不存在")

/** One coupon of template t into member `to`'s wallet. */
private fun Call.claim(t: JsonObject, to: Long, checkLimit: Boolean = true): JsonObject {
    if (t.i("status") != 1) fail("优惠券已停止发放")
    if (t.i("receiveNum") >= t.i("grantNum")) fail("优惠券已领完")
    val held = db.all("memberCoupons").count { it.l("mid") == to && it.l("couponId") == t.l("id") }
    if (checkLimit && t.i("limitReceiveNum") > 0 && held >= t.i("limitReceiveNum")) fail("已达到领取上限")
    t["receiveNum"] = t.i("receiveNum") + 1
    val start = if (t.i("timeType") == 1) now() else t.l("startDate")
    val end = if (t.i("timeType") == 1) now() + t.l("limitDays") * 86_400_000L else t.l("endDate")
    return db.add("memberCoupons", t.without("id", "status", "receiveNum", "userReceiveNum", "createTime").apply {
        this["couponId"] = t.l("id"); this["mid"] = to; this["used"] = false; this["fromTransfer"] = false
        this["startDate"] = start; this["endDate"] = end
    })
}
