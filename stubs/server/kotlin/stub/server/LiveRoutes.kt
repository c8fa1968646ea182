// Stand-in for the shop's backend: live rooms (home lists, detail, create/start/end, room commodities, chat, managers),
// follows and fans, and live-room red envelopes.
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun liveRoutes(): Map<String, Handler> = mapOf(
    "api/live/selectLiveCategoryList" to {
        obj("defaultIndex" to db.root.o("config")!!.i("liveCategoryDefaultIndex"), "liveBroadcastCategoryList" to db.root.a("liveCategories"))
    },
    "api/live/findRecommendBroadcastAndCustomContentList" to {
        val lives = visibleLives().filter { l("liveCategoryId") == 0L || it.a("categoryIds").any { c -> c.asLong == l("liveCategoryId") } }
        val cells = slice(ranked(lives)).map { obj("type" to 1, "liveObject" to live(it), "adObject" to null) }.toMutableList()
        // 广告位 (custom banners of type 4) sit third in the first page.
        if (pageNo == 1) db.all("customBanners").filter { it.i("type") == 4 }.forEach { cells.add(minOf(2, cells.size), obj("type" to 2, "adObject" to it)) }
        obj("broadcastList" to cells)
    },
    "api/live/findRecommendBroadcastList" to { obj("broadcastList" to slice(ranked(visibleLives())).map { live(it) }) },
    "api/live/selectAllReservationLivePageList" to {
        obj("reservationLiveBroadList" to slice(visibleLives().filter { it.i("liveStatus") == 1 && it.b("reservation") }.sortedBy { it.l("startTime") }).map { live(it).apply { this["liveRoomItemRelList"] = roomItems(it) } })
    },
    "api/live/selectProgressAndFinishLivePageList" to {
        // The room the viewer opened comes first, then the others to swipe to.
        val lives = ranked(visibleLives().filter { it.i("liveStatus") == 2 || it.i("liveStatus") == 0 && it.s("playbackUrl").isNotEmpty() })
        obj("liveBroadList" to slice(lives.sortedBy { it.l("id") != l("liveId") }).map { live(it) })
    },
    "api/live/auth/selectMyAttentionLivePageList" to {
        val anchors = follows(mid)
        obj("liveBroadcastList" to slice(ranked(visibleLives().filter { it.l("anchorId") in anchors && it.i("liveStatus") != 0 })).map { live(it) })
    },
    "api/live/user/auth/searchAttentionAnchorList" to {
        obj("anchorInfoList" to slice(db.all("follows").filter { it.l("mid") == mid }.sortedByDescending { it.l("createTime") }.map { anchorInfo(it.l("anchorId")) }))
    },
    "api/live/user/attentionAnchor" to {
        need(l("anchorId"), "members", "主播")
        if (l("anchorId") == mid) fail("不能关注自己")
        if (follows(mid).none { it == l("anchorId") }) db.add("follows", obj("mid" to mid, "anchorId" to l("anchorId"), "createTime" to now()))
        null
    },
    "api/live/user/cancelAttention" to { db.remove("follows") { it.l("mid") == mid && it.l("anchorId") == l("anchorId") }; null },
    "api/live/user/auth/findAnchorAttentionUser" to {
        page(db.all("follows").filter { it.l("anchorId") == mid }.sortedByDescending { it.l("createTime") }.mapNotNull { f ->
            db.byId("members", f.l("mid"))?.let { obj("level" to it.i("level"), "attentionDate" to f.l("createTime"), "avatar" to it.s("avatar"), "nickName" to it.s("nickName")) }
        })
    },
    "api/live/user/reservationLive" to {
        val live = need(l("liveId"), "lives", "直播")
        if (live.i("liveStatus") != 1) fail("直播已开始或已结束")
        if (live.a("reservations").none { it.asLong == mid }) live.a("reservations").add(mid)
        null
    },

    // 直播间
    "api/live/auth/detail" to {
        val live = need(l("liveId"), "lives", "直播")
        if (live.b("delete")) fail("直播已删除")
        if (live.l("anchorId") != mid && live.i("liveStatus") == 2) live["maxViewCount"] = live.l("maxViewCount") + 1
        obj("detail" to live(live), "anchorInfo" to anchorInfo(live.l("anchorId")), "roomItemRelList" to roomItems(live),
            "isAttention" to (live.l("anchorId") in follows(mid)), "reservationNum" to live.a("reservations").size(), "likeCount" to live.l("likeCount"),
            "userReservation" to live.a("reservations").any { it.asLong == mid })
    },
    "api/live/queryStreamStatus" to { obj("streamStatus" to need(l("liveId"), "lives", "直播").i("streamStatus")) },
    "api/live/liveAllItemList" to { obj("list" to roomItems(need(l("liveId"), "lives", "直播"))) },
    "api/live/findAllExplainItem" to {
        val live = need(l("liveId"), "lives", "直播")
        obj("itemList" to roomItems(live).filter { c -> live.objs("explains").any { it.l("itemId") == c.l("itemId") } })
    },
    "api/live/findCurrentExplainItem" to {
        val live = need(l("liveId"), "lives", "直播")
        obj("itemInfo" to roomItems(live).firstOrNull { it.l("itemId") == live.l("explainItemId") })
    },
    "api/live/findLiveItemGuideRel" to {
        val live = need(l("liveId"), "lives", "直播")
        obj("liveItemRel" to live.objs("explains").lastOrNull { it.l("itemId") == l("itemId") })
    },
    "api/live/auth/lastCommentList" to { obj("lastCommentList" to db.all("chats").filter { it.l("liveId") == l("liveId") }.takeLast(20)) },
    "api/live/user/auth/addChatRecord" to {
        val live = need(l("liveId"), "lives", "直播")
        if (live.a("muted").any { it.asLong == mid }) fail("您已被禁言")
        if (s("content").isBlank()) fail("请输入内容")
        db.add("chats", obj("msgType" to 1, "value" to 0, "operatorName" to me.s("nickName"), "operatorAdverImg" to me.s("avatar"), "chatContent" to s("content"),
            "userType" to roleIn(live), "executedUserId" to mid, "liveId" to live.l("id")))
        null
    },
    "api/live/msg/auth/sendNoticeMsg" to {
        val live = need(l("liveId"), "lives", "直播")
        when (i("msgType")) {
            // The app sends the batch of likes as JSON: {"value":"3"}.
            12 -> live["likeCount"] = live.l("likeCount") + maxOf(1L, gson.fromJson(s("value"), JsonObject::class.java).l("value"))
            11 -> live["shareCount"] = live.l("shareCount") + 1
            18 -> {
                if (live.l("anchorId") != mid) fail("只有主播可以讲解商品")
                live["explainItemId"] = l("itemId")
                live.a("explains").add(obj("id" to live.a("explains").size() + 1, "liveId" to live.l("id"), "itemId" to l("itemId"),
                    "createTime" to now(), "editTime" to now(), "itemTime" to live.l("livingTime")))
            }
            19 -> live["explainItemId"] = 0
        }
        null
    },
    "api/live/user/auth/addLiveReport" to {
        val r = o("report")
        need(r.l("liveId"), "lives", "直播")
        db.add("liveReports", r.apply { this["mid"] = mid; this["createTime"] = now() })
        null
    },
    "api/live/anchor/auth/getRoomManagers" to {
        obj("broadcastMemberList" to need(l("liveId"), "lives", "直播").a("managers").mapNotNull { db.byId("members", it.asLong)?.let { m -> user(m) } })
    },
    "api/live/anchor/auth/setManager" to {
        val live = myLive(l("liveId"))
        need(l("userId"), "members", "用户")
        live.a("managers").remove(tree(l("userId")))
        if (i("setType") == 1) live.a("managers").add(l("userId"))
        null
    },
    "api/live/anchor/auth/forbitChatInRoom" to {
        val live = need(l("liveId"), "lives", "直播")
        if (roleIn(live) == 0) fail("没有禁言权限")
        ids("userIds").forEach { live.a("muted").remove(tree(it)); if (i("setType") == 1) live.a("muted").add(it) }
        null
    },

    // 主播
    "api/live/auth/applyLive" to {
        if (me.i("level") < 10) fail("您还不是主播")
        if (!me.b("verified")) fail("开启直播请先完成实名认证", "2010")
        val d = o("liveBroadcast")
        if (d.s("name").isEmpty() || d.s("headImgUrl").isEmpty()) fail("请填写直播标题和封面")
        val items = ids("itemSkuIdList")
        items.forEach { id -> onSale().firstOrNull { it.l("id") == id } ?: fail("商品已下架") }
        val reserve = d.i("isReservation") == 1
        if (reserve && d.l("startTime") <= now()) fail("预告时间需晚于当前时间")
        val live = db.add("lives", obj("anchorId" to mid, "anchorName" to me.s("nickName"), "anchorHeadImg" to me.s("avatar"),
            "startTime" to if (reserve) d.l("startTime") else now(), "endTime" to 0, "headImgUrl" to d.s("headImgUrl"), "streamStatus" to 2, "livingTime" to 0,
            "top" to false, "announce" to "", "informationData" to d.s("informationData"), "createTime" to now(), "editTime" to now(), "delete" to false,
            "name" to d.s("name"), "direction" to maxOf(1, d.i("direction")), "address" to d.s("address"), "maxViewCount" to 0, "likeCount" to 0,
            "liveStatus" to 1, "reservation" to reserve, "playbackUrl" to null, "existRedBag" to false, "secretStatus" to d.i("secretStatus"),
            "password" to d.s("password"), "categoryIds" to listOfNotNull(db.all("liveCategories").firstOrNull()?.l("id")), "itemIds" to items))
        val id = live.l("id")
        live["roomId"] = (100000 + id).toString(); live["chatGroupId"] = "live-$id"
        live["pushUrl"] = "${srv.baseUrl}push/live-$id"; live["pullUrl"] = "${srv.baseUrl}pull/live-$id.flv"
        obj("liveBroadcast" to live(live))
    },
    "api/live/anchor/auth/startLive" to {
        val live = myLive(l("liveId"))
        if (live.i("liveStatus") == 0) fail("直播已结束")
        if (live.i("liveStatus") == -1) fail("直播间已被禁播")
        live["liveStatus"] = 2; live["streamStatus"] = 0; live["startTime"] = now(); live["reservation"] = false
        live["followersAtStart"] = db.all("follows").count { it.l("anchorId") == mid }
        obj("live" to obj("chatGroupId" to live.s("chatGroupId"), "pushUrl" to live.s("pushUrl")))
    },
    "api/live/anchor/auth/endLive" to {
        val live = myLive(l("liveId"))
        if (live.i("liveStatus") == 2) {
            live["liveStatus"] = 0; live["streamStatus"] = 3; live["endTime"] = now()
            live["livingTime"] = (now() - live.l("startTime")) / 1000; live["playbackUrl"] = "${srv.baseUrl}files/playback/live-${live.l("id")}.mp4"
            live["explainItemId"] = 0
            db.all("couponActivities").filter { it.l("liveId") == live.l("id") }.forEach { it["active"] = false }
        }
        obj("live" to obj("attentionIncrease" to db.all("follows").count { it.l("anchorId") == mid } - live.i("followersAtStart"),
            "shareCount" to live.l("shareCount"), "likeCount" to live.l("likeCount"), "maxViewCount" to live.l("maxViewCount"), "liveTime" to live.l("livingTime") * 1000))
    },
    "api/live/anchor/auth/delete" to {
        val live = myLive(l("liveId"))
        if (live.i("liveStatus") == 2) fail("直播中不能删除")
        live["delete"] = true
        null
    },
    "api/live/anchor/auth/myLiveList" to {
        val statuses = data.a("liveStatus").map { it.asInt }
        page(db.all("lives").filter { it.l("anchorId") == mid && !it.b("delete") && (statuses.isEmpty() || it.i("liveStatus") in statuses) }
            .sortedByDescending { it.l("startTime") }.map { live(it) })
    },
    "api/live/anchorLiveList" to { page(visibleLives().filter { it.l("anchorId") == l("anchorId") }.sortedByDescending { it.l("startTime") }.map { live(it) }) },
    "api/live/anchor/auth/getAnchorPorfile" to {
        val lives = visibleLives().filter { it.l("anchorId") == l("anchorId") }
        obj("anchorInfo" to anchorInfo(l("anchorId")), "isAttention" to (l("anchorId") in follows(mid)),
            "progressLiveBroadCastList" to lives.filter { it.i("liveStatus") == 2 }.map { live(it) },
            "notStartLiveBroadCastList" to lives.filter { it.i("liveStatus") == 1 }.sortedBy { it.l("startTime") }.map { live(it) })
    },
    "api/live/anchor/auth/getAnchorPorfileFinishLiveList" to {
        obj("liveBroadcastVOList" to slice(visibleLives().filter { it.l("anchorId") == l("anchorId") && it.i("liveStatus") == 0 }
            .sortedByDescending { it.l("startTime") }).map { live(it) })
    },
    "api/live/anchor/auth/getAnchorLiveList" to {
        obj("anchorInfo" to anchorInfo(l("mid")), "isAttention" to (l("mid") in follows(mid)),
            "liveBroadcastVOList" to slice(visibleLives().filter { it.l("anchorId") == l("mid") }.sortedByDescending { it.l("startTime") }).map { live(it) })
    },
    "api/live/anchor/auth/collectItemList" to {
        val live = db.byId("lives", l("liveId"))
        val inRoom = live?.a("itemIds")?.map { it.asLong } ?: emptyList()
        val own = db.all("suppliers").firstOrNull { it.l("mid") == l("anchorId") }?.l("id")
        page(onSale().filter { it.l("id") !in inRoom && (s("itemType") != "collect" || it.l("supplierId") == own) }
            .map { roomItem(it, live?.l("id") ?: 0, 0) })
    },
    "api/live/anchor/auth/upShelfItemBatchInRoom" to {
        val live = myLive(l("liveId"))
        ids("itemSkuIdList").forEach { id ->
            onSale().firstOrNull { it.l("id") == id } ?: fail("商品已下架")
            if (live.a("itemIds").none { it.asLong == id }) live.a("itemIds").add(id)
        }
        null
    },
    "api/live/anchor/auth/downShelfItemInRoom" to {
        val live = myLive(l("liveId"))
        live.a("itemIds").remove(tree(l("itemId")))
        if (live.l("explainItemId") == l("itemId")) live["explainItemId"] = 0
        null
    },

    // 红包
    "api/promotion/redbag/auth/returnRedbagStatus" to {
        val bag = db.all("redbags").lastOrNull { it.l("channelId") == l("liveId") && it.i("status") in 1..3 }
        if (bag != null && bag.i("status") == 1 && bag.l("startTime") <= now()) bag["status"] = 2
        obj("redbagId" to (bag?.l("id") ?: 0), "status" to (bag?.i("status") ?: 0),
            "seconds" to (bag?.let { maxOf(0L, (it.l("startTime") - now()) / 1000) } ?: 0))
    },
    "api/promotion/redbag/auth/sign/createRedbag" to {
        if (d("totalPrice") < 0.01 * i("quantity") || i("quantity") < 1) fail("红包金额不能少于每个0.01元")
        val live = need(l("channelId"), "lives", "直播")
        if (live.l("anchorId") != mid) fail("只有主播可以发红包")
        val bag = db.add("redbags", data.deepCopy().apply {
            this["mid"] = mid; this["status"] = 0; this["createTime"] = now(); this["startTime"] = now(); this["orderNo"] = db.number("B")
            this["anchorName"] = me.s("nickName"); this["anchorHeadImg"] = me.s("avatar")
        })
        val pay = payInfo(i("payType"), bag.s("orderNo"), d("totalPrice"), 0.0, null, emptyList())
        obj("redBagPayInfo" to obj("payType" to i("payType"), "payString" to pay.get("payString"), "weixinBackVO" to pay.get("weixinBackVO")))
    },
    "api/promotion/redbagMember/auth/sign/addRedbagMemberDO" to {
        val bag = need(l("redbagId"), "redbags", "红包")
        if (bag.i("status") == 1 && bag.l("startTime") <= now()) bag["status"] = 2
        if (bag.i("status") != 2) fail(if (bag.i("status") == 3) "红包已抢完" else "红包还未开始")
        val taken = db.all("redbagMembers").filter { it.l("redbagId") == bag.l("id") }
        if (taken.any { it.l("receiveMid") == mid }) fail("您已抢过该红包")
        val left = money(bag.d("totalPrice") - taken.sumOf { it.d("receivePrice") })
        val count = bag.i("quantity") - taken.size
        val price = when {
            count <= 1 -> left
            bag.i("bagType") == 2 -> money(maxOf(0.01, Math.random() * (left / count * 2 - 0.01)).coerceAtMost(left - 0.01 * (count - 1)))
            else -> money(bag.d("totalPrice") / bag.i("quantity"))
        }
        val got = db.add("redbagMembers", obj("redbagId" to bag.l("id"), "receiveTime" to now(), "receiveMid" to mid, "receivePrice" to price,
            "receiveName" to me.s("nickName"), "receiveUserPic" to me.s("avatar")))
        if (count <= 1) bag["status"] = 3
        me.o("account")?.let { it["balance"] = money(it.d("balance") + price) }
        obj("redbagMemberDO" to got)
    },
    "api/promotion/redbagMember/auth/listAddRedbagMemberDO" to {
        val bag = need(l("redbagId"), "redbags", "红包")
        obj("redbagDO" to bag.without("mid", "orderNo"),
            "redbagMemberDOS" to db.all("redbagMembers").filter { it.l("redbagId") == bag.l("id") }.sortedByDescending { it.l("receiveTime") })
    },
    "api/promotion/redbagMember/auth/judgeReceiveRedbag" to {
        val bag = need(l("redbagId"), "redbags", "红包")
        obj("redbagDO" to bag.without("mid", "orderNo"), "helpFlag" to (bag.l("channelId").let { db.byId("lives", it)?.l("anchorId") } in follows(mid)),
            "redbagMemberDO" to db.all("redbagMembers").firstOrNull { it.l("redbagId") == bag.l("id") && it.l("receiveMid") == mid })
    },
)

internal fun Call.visibleLives() = db.all("lives").filter { !it.b("delete") && it.i("liveStatus") != -1 }

/** Live first, then upcoming, then replays; newest first within each. */
private fun ranked(lives: List<JsonObject>) = lives.sortedWith(
    compareBy<JsonObject>({ mapOf(2 to 0, 1 to 1).getOrDefault(it.i("liveStatus"), 2) }, { if (it.b("top")) 0 else 1 }, { -it.l("startTime") }))

private fun Call.follows(member: Long?) = db.all("follows").filter { it.l("mid") == member }.map { it.l("anchorId") }

private fun Call.myLive(id: Long) = need(id, "lives", "直播").takeIf { it.l("anchorId") == mid } ?: fail("这不是您的直播间")

/** 1 anchor, 2 manager, 0 viewer (LiveChatMessage.userType). */
private fun Call.roleIn(live: JsonObject) = when {
    live.l("anchorId") == mid -> 1
    live.a("managers").any { it.asLong == mid } -> 2
    else -> 0
}

/** A live as the app's Live, seen by the caller. */
internal fun Call.live(lv: JsonObject): JsonObject = lv.without("categoryIds", "itemIds", "reservations", "managers", "muted", "explains", "explainItemId",
    "password", "followersAtStart", "shareCount").apply {
    this["isAttention"] = lv.l("anchorId") in follows(meOrNull?.l("id"))
    this["itemNum"] = lv.a("itemIds").size()
    this["existRedBag"] = db.all("redbags").any { it.l("channelId") == lv.l("id") && it.i("status") in 1..2 }
    this["supplier"] = db.all("suppliers").firstOrNull { it.l("mid") == lv.l("anchorId") && it.i("status") == 3 }?.without("attestation")
}

/** An anchor as the app's Attention, with the live it is in now or its next one. */
internal fun Call.anchorInfo(anchorId: Long): JsonObject {
    val m = db.byId("members", anchorId) ?: fail("主播不存在")
    val lives = visibleLives().filter { it.l("anchorId") == anchorId }
    val current = lives.firstOrNull { it.i("liveStatus") == 2 } ?: lives.filter { it.i("liveStatus") == 1 }.minByOrNull { it.l("startTime") }
    val f = db.all("follows").firstOrNull { it.l("anchorId") == anchorId && it.l("mid") == meOrNull?.l("id") }
    return obj("anchorId" to anchorId, "editTime" to (f?.l("createTime") ?: 0), "createTime" to (f?.l("createTime") ?: m.l("createTime")),
        "anchorName" to m.s("nickName"), "anchorHeadImg" to m.s("avatar"), "attentionCount" to db.all("follows").count { it.l("anchorId") == anchorId },
        "storeUse" to db.all("suppliers").any { it.l("mid") == anchorId && it.i("status") == 3 }, "progress" to (current?.i("liveStatus") == 2),
        "liveBroadcast" to current?.let { live(it) })
}

private fun Call.roomItems(live: JsonObject) = live.a("itemIds").mapIndexedNotNull { n, id ->
    db.byId("commodities", id.asLong)?.takeIf { it.b("displayGood") && it.b("shelfGood") }?.let { roomItem(it, live.l("id"), n + 1) }
}

/** A commodity as the app's LiveCommodity in room liveId. */
private fun roomItem(c: JsonObject, liveId: Long, n: Int) = obj("id" to c.l("id"), "itemId" to c.l("id"), "itemName" to c.s("name"), "name" to c.s("name"),
    "editTime" to c.l("editTime"), "createTime" to c.l("createTime"), "liveId" to liveId, "orderNum" to n, "picUrl" to c.s("picUrl"),
    "salePrice" to c.d("salePrice"), "showPrice" to c.d("showPrice"), "shareAwardPrice" to c.d("shareAwardPrice"), "itemTagList" to c.get("itemTagList"))
