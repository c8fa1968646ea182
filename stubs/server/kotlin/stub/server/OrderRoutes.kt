// Stand-in for the shop's backend: order preview and submit, payment orders (never paid here), the buyer's and the
// shop's order lists, delivery and logistics, refunds and appeals, promotion orders, virtual orders.
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Maps each request path to a handler that reads the call's fields, stops with fail on bad input,
 * and reads or changes the shared db records in place. Orders are set to status 1 on submit, 0 on
 * cancel, 7 on delivery and 15 on confirmation. Shipping and refunds need status 3, which no
 * handler here sets, since payOrder only returns pay data. Sub-orders live inside their main
 * order, and sync takes the main status from them. Refunds are separate records keyed by sub-order
 * number and SKU, and setStatus copies their status onto the matching order line.
 */
internal fun orderRoutes(): Map<String, Handler> = mapOf(
    "api/doc/orderV2/auth/previewOrder" to { preview(groups(), address(data)) },
    "api/doc/orderV2/auth/checkAddress" to { preview(groups(), address(data)).apply { this["addressCheckInfo"] = obj("message" to "", "notReachSkuIds" to JsonArray()) } },
    "api/doc/order/auth/previewOrder" to { preview(groups(), address(data)) },
    "api/doc/order/auth/checkAddress" to { preview(groups(), address(data)).apply { this["addressCheckInfo"] = obj("message" to "", "notReachSkuIds" to JsonArray()) } },
    "api/doc/orderV2/auth/submitOrder" to { submit() },
    "api/doc/order/auth/submitOrder" to { submit() },
    "api/doc/order/auth/payOrder" to {
        val order = myOrder(s("orderNo"))
        if (order.i("orderStatus") != 1) fail("订单不是待付款状态")
        if (now() - order.l("createTime") > db.root.o("config")!!.l("expireDate") * 1000) fail("订单已超时")
        order["payType"] = i("payType")
        obj("preview" to payInfo(i("payType"), order.s("orderNo"), order.d("payPrice"), order.d("freightPrice"), order, order.objs("subOrderList")))
    },
    "api/doc/order/auth/updateConsigneeAddressByOrderNo" to {
        val order = myOrder(s("orderNo"))
        if (order.i("orderStatus") !in setOf(1, 3)) fail("订单已发货，不能修改地址")
        val a = db.all("addresses").firstOrNull { it.l("id") == l("addressId") && it.l("mid") == mid } ?: fail("地址不存在")
        (listOf(order) + order.objs("subOrderList")).forEach { consignee(it, a) }
        null
    },
    "api/order/auth/query" to {
        page(db.all("orders").filter { it.l("buyerId") == mid && (s("status").isEmpty() || it.s("orderStatus") == s("status")) }
            .sortedByDescending { it.l("createTime") })
    },
    "api/order/auth/detail" to { obj("order" to myOrder(s("orderNo"))) },
    "api/order/auth/subOrderList" to {
        page(db.all("orders").filter { it.l("buyerId") == mid }.flatMap { it.objs("subOrderList") }
            .filter { s("status").isEmpty() || it.s("orderStatus") == s("status") }.sortedByDescending { it.l("createTime") })
    },
    "api/order/auth/querySubOrder" to { obj("order" to withSub(mySub(s("subOrderNo")))) },
    "api/order/auth/cancel" to {
        val order = myOrder(s("orderNo"))
        if (order.i("orderStatus") != 1) fail("只能取消待付款的订单")
        cancel(order)
        null
    },
    "api/order/auth/confirm" to {
        val sub = mySub(s("subOrderNo"))
        if (sub.i("orderStatus") != 7) fail("订单不是待收货状态")
        sub["orderStatus"] = 15; sub["confirmTime"] = now(); sub["statusUpdateTime"] = now()
        sub.objs("logisticsItemList").forEach { it["received"] = true }
        sync(sub)
        null
    },
    "api/order/auth/countBuyerSubOrderByBuyerId" to {
        val subs = db.all("orders").filter { it.l("buyerId") == mid }.flatMap { it.objs("subOrderList") }
        redDot(subs, db.all("refunds").count { it.l("buyerId") == mid && it.i("returnStatus") in setOf(1, 3) })
    },
    "api/order/auth/findLogisticsList" to {
        // Nothing left unshipped: no list of unshipped items (the app shows one as a package of its own).
        val sub = mySub(s("subOrderNo"))
        obj("orderLogistics" to if (sub.a("notLogisticsItemSkuList").size() == 0) sub.without("notLogisticsItemSkuList") else sub)
    },
    "api/order/auth/findSubOrderLogistics" to {
        obj("subOrderSupplierList" to db.all("orders").filter { it.l("buyerId") == mid }.flatMap { it.objs("subOrderList") }
            .filter { it.objs("logisticsItemList").any { l -> l.l("lastUpdateDate") > l("lastDate") } }.sortedByDescending { it.l("statusUpdateTime") })
    },
    "api/order/auth/expressDetail" to {
        val sub = anySub(s("subOrderNo"))
        val parcel = sub.objs("logisticsItemList").firstOrNull { it.s("logisticsNo") == s("logisticsNo") } ?: fail("物流信息不存在")
        obj("address" to obj("province" to sub.s("consigneeProvince"), "city" to sub.s("consigneeCity"), "area" to sub.s("consigneeArea"),
            "address" to sub.s("consigneeAddress"), "name" to sub.s("consigneeName"), "mobile" to sub.s("consigneeTele"), "defaultValue" to 0, "mid" to sub.l("buyerId")),
            "list" to listOf(obj("logisticsNo" to parcel.s("logisticsNo"), "logisticsVO" to transport(parcel))))
    },

    // 退款
    "api/order/auth/refunds" to {
        val order = myOrder(s("orderNo"))
        val skus = data.a("skuList").map { it.asJsonObject }
        if (skus.isEmpty()) fail("请选择退款商品")
        val made = skus.map { req ->
            val sub = order.objs("subOrderList").firstOrNull { s -> s.objs("orderItemSkuList").any { it.l("skuId") == req.l("skuId") } } ?: fail("商品不在订单中")
            if (sub.i("orderStatus") !in setOf(3, 7, 15)) fail("订单当前状态不能退款")
            val line = sub.objs("orderItemSkuList").first { it.l("skuId") == req.l("skuId") }
            if (line.i("orderReturnStatus") in setOf(1, 3, 7, 15)) fail("该商品已在退款中")
            if (req.i("quantity") !in 1..line.i("quantity")) fail("退款数量不正确")
            val back = db.all("returnAddresses").firstOrNull { it.l("supplierId") == sub.l("supplierId") && it.b("isDefault") }
            line["orderReturnStatus"] = 1
            order["hasReturn"] = true
            db.remove("refunds") { it.s("subOrderNo") == sub.s("subOrderNo") && it.l("skuId") == line.l("skuId") }
            db.add("refunds", obj("createTime" to now(), "editTime" to now(), "itemId" to line.l("itemId"), "buyerId" to mid, "skuId" to line.l("skuId"),
                "skuValue" to line.s("skuValue"), "skuGroupCode" to line.s("skuGroupCode"), "supplierId" to sub.l("supplierId"), "supplierName" to sub.s("supplierName"),
                "itemName" to line.s("itemName"), "itemUrl" to line.s("picUrl"), "orderNo" to order.s("orderNo"), "subOrderNo" to sub.s("subOrderNo"),
                "reason" to s("reason"), "reasonOption" to s("reasonOption"), "checkMessage" to "", "returnStatus" to 1, "returnType" to i("returnType"),
                "sellPrice" to line.d("sellPrice"), "actualPrice" to req.d("actualPrice"), "skuCouponPrice" to line.d("skuCouponPrice"),
                "returnQuantity" to req.i("quantity"), "returnGoodsDescription" to "", "picUrls" to data.a("pics").joinToString(",") { it.asString },
                "picUrlList" to data.a("pics"), "consigneeName" to back?.s("consigneeName"),
                "returnAddress" to back?.let { it.s("province") + it.s("city") + it.s("prefecture") + it.s("address") },
                "consigneeMobile" to back?.s("moblie"), "buyerName" to me.s("nickName"), "avatar" to me.s("avatar"), "logisticsCompany" to "",
                "logisticsCompanyCode" to "", "logisticsNo" to "", "returnApply" to s("reason"), "freightPrice" to 0.0, "appealStatus" to 0,
                "flow" to listOf(flow("买家发起${if (i("returnType") == 1) "仅退款" else "退货退款"}申请", s("reasonOption") + " " + s("reason"),
                    data.a("pics").joinToString(",") { it.asString }))))
        }
        obj("orderReturn" to made.map { r -> obj(*listOf("id", "createTime", "buyerId", "skuId", "itemId", "supplierId", "orderNo", "subOrderNo", "reason",
            "itemName", "picUrls", "returnStatus", "returnType", "returnQuantity", "sellPrice").map { it to r.get(it) }.toTypedArray()) })
    },
    "api/order/auth/cancelRefunds" to {
        val r = refund(l("skuId"), s("subOrderNo")).takeIf { it.l("buyerId") == mid } ?: fail("退款不存在")
        if (r.i("returnStatus") !in setOf(1, 3, -1)) fail("当前状态不能撤销")
        setStatus(r, 0, "买家撤销退款申请", "")
        null
    },
    "api/order/auth/queryReturnOrder" to { page(db.all("refunds").filter { it.l("buyerId") == mid }.sortedByDescending { it.l("editTime") }.map { refundView(it) }) },
    "api/order/auth/subOrderNoProgress" to { progress(refund(l("skuId"), s("subOrderNo")).takeIf { it.l("buyerId") == mid } ?: fail("退款不存在")) },
    "api/order/auth/returnOrderHistory" to { obj("orderReturnFlow" to refund(l("skuId"), s("subOrderNo")).a("flow")) },
    "api/order/auth/submitOrderReturnDetailLogistics" to {
        val r = refund(l("skuId"), s("subOrderNo")).takeIf { it.l("buyerId") == mid } ?: fail("退款不存在")
        if (r.i("returnStatus") != 3 || r.i("returnType") != 2) fail("当前状态不需要寄回商品")
        if (s("logisticsNo").isEmpty()) fail("请输入物流单号")
        r["logisticsCompany"] = s("logisticsCompany"); r["logisticsCompanyCode"] = s("logisticsCompanyCode"); r["logisticsNo"] = s("logisticsNo")
        r.a("flow").add(flow("买家已寄回商品", "${s("logisticsCompany")} ${s("logisticsNo")}", ""))
        r["editTime"] = now()
        null
    },
    "api/order/auth/returnAppeal" to {
        val r = refund(l("skuId"), s("subOrderNo")).takeIf { it.l("buyerId") == mid } ?: fail("退款不存在")
        if (r.i("returnStatus") != -1) fail("只有被拒绝的退款可以申诉")
        r["appealStatus"] = 1; r["returnAppealApply"] = s("appealContent"); r["editTime"] = now()
        r["appeal"] = obj("id" to r.l("id"), "skuId" to r.l("skuId"), "itemId" to r.l("itemId"), "itemName" to r.s("itemName"), "operateId" to mid,
            "orderNo" to r.s("orderNo"), "subOrderNo" to r.s("subOrderNo"), "supplierId" to r.l("supplierId"), "appealContent" to s("appealContent"),
            "appealPicUrls" to s("appealPicUrls"), "appealReason" to s("appealReason"), "appealStatus" to 0, "buyerId" to mid,
            "createTime" to now(), "editTime" to now(), "proofTime" to 0, "proofContent" to "", "proofPicUrls" to "", "proofReason" to "")
        r.a("flow").add(flow("买家发起申诉", s("appealReason") + " " + s("appealContent"), s("appealPicUrls")))
        null
    },

    // 商家订单
    "api/order/auth/supplierOrder/subOrderList" to {
        page(shopSubOrders().filter { (s("status").isEmpty() || it.s("orderStatus") == s("status")) && (s("buyerId").isEmpty() || it.s("buyerId") == s("buyerId")) }
            .sortedByDescending { it.l("createTime") })
    },
    "api/order/auth/supplierOrder/searchOrderList" to {
        page(shopSubOrders().filter { (s("orderNo").isEmpty() || it.s("orderNo").contains(s("orderNo")) || it.s("subOrderNo").contains(s("orderNo"))) &&
            it.s("consigneeName").contains(s("consigneeName")) && it.s("consigneeTele").contains(s("consigneeTele")) }.sortedByDescending { it.l("createTime") })
    },
    "api/order/auth/supplierOrder/querySubOrder" to { obj("order" to withSub(shopSub(s("subOrderNo")))) },
    "api/order/auth/supplierOrder/countBuyerSubOrderBySupplierId" to {
        redDot(shopSubOrders(), db.all("refunds").count { it.l("supplierId") == shop.l("id") && it.i("returnStatus") in setOf(1, 3) })
    },
    "api/order/auth/supplierOrder/statistics" to {
        val today = shopSubOrders().filter { day(it.l("createTime")) == day() && it.i("orderStatus") != 0 && it.i("orderStatus") != 1 }
        obj("balance" to "%.2f".format(shopSubOrders().filter { it.i("orderStatus") == 15 }.sumOf { income(it) } -
                db.all("withdrawals").filter { it.l("supplierId") == shop.l("id") && it.i("withDrawStatus") >= 0 }.sumOf { it.d("amount") }),
            "totayOrderNum" to today.size.toString(), "totayEstimatePrice" to "%.2f".format(today.sumOf { income(it) }),
            "waittingSettlement" to "%.2f".format(shopSubOrders().filter { it.i("orderStatus") in setOf(3, 7) }.sumOf { income(it) }),
            "supplierDO" to shop.without("attestation"))
    },
    // deliverFlag false: shipped without logistics (no courier, no tracking number).
    "api/order/auth/deliverSubOrder" to { deliver(shopSub(s("subOrderNo")), s("logisticsCompanyCode"), s("logisticsNo"), !data.has("deliverFlag") || b("deliverFlag")); null },
    "api/order/auth/supplierOrder/subOrderListExport" to {
        val rows = shopSubOrders().filter { it.i("orderStatus") == i("status") }.map { sub ->
            listOf(sub.s("subOrderNo"), sub.objs("orderItemSkuList").joinToString(";") { it.s("itemName") + " " + it.s("skuValue") + " x" + it.i("quantity") },
                sub.s("consigneeName"), sub.s("consigneeTele"), consigneeText(sub), "", "").joinToString("\t")
        }
        // Tab-separated UTF-16LE text with its byte order mark, as Excel reads and saves it.
        ("\uFEFF" + (listOf("子订单号\t商品\t收件人\t电话\t地址\t物流公司\t物流单号") + rows).joinToString("\r\n")).toByteArray(Charsets.UTF_16LE)
    },
    "api/doc/order/auth/shipOrderImport" to {
        val file = files.firstOrNull() ?: fail("请选择文件")
        val utf16 = file.bytes.size > 1 && (file.bytes[0] == 0xFF.toByte() && file.bytes[1] == 0xFE.toByte() || file.bytes[1] == 0.toByte())
        val text = (if (utf16) String(file.bytes, Charsets.UTF_16LE) else String(file.bytes, Charsets.UTF_8)).removePrefix("\uFEFF")
        val rows = text.lines().map { it.split(if ('\t' in it) '\t' else ',') }.filter { it.size >= 7 && it[5].isNotBlank() && it[6].isNotBlank() }
        val subs = rows.mapNotNull { r -> shopSubOrders().firstOrNull { it.s("subOrderNo") == r[0].trim() && it.i("orderStatus") == 3 }?.let { it to r } }
        if (subs.isEmpty()) fail("文件中没有可发货的订单")
        subs.forEach { (sub, r) -> deliver(sub, companyCode(r[5].trim()), r[6].trim()) }
        null
    },
    "api/order/auth/supplierOrder/queryReturnOrder" to { page(shopRefunds().map { refundView(it) }) },
    "api/order/auth/supplierOrder/queryReturnOrderByAppealStatus" to {
        // The tabs: 0 waiting for the shop or the buyer, 1 in the platform's mediation, 2 closed (refunded or cancelled).
        page(shopRefunds().filter {
            when (i("mediateInFlag")) {
                1 -> it.i("appealStatus") == 1
                2 -> it.i("returnStatus") in setOf(0, 15)
                else -> it.i("appealStatus") != 1 && it.i("returnStatus") !in setOf(0, 15)
            }
        }.map { refundView(it) })
    },
    "api/order/auth/supplierOrder/subOrderNoProgress" to { progress(shopRefund(l("skuId"), s("subOrderNo"))) },
    "api/order/auth/supplierOrder/submitRefundCheck" to {
        val r = shopRefunds().firstOrNull { it.s("orderNo") == s("orderNo") && it.l("skuId") == l("skuId") } ?: fail("退款不存在")
        // A new request, or one the buyer appealed after a refusal; a refund only is then completed by submitReturnOrder.
        if (r.i("returnStatus") != 1 && !(r.i("returnStatus") == -1 && r.i("appealStatus") == 1)) fail("该退款已处理")
        r["checkMessage"] = s("checkMessage")
        when {
            !b("pass") -> { r["firstCheckRefuseSurplusTime"] = 7 * 86_400_000L; setStatus(r, -1, "商家拒绝退款", s("checkMessage")) }
            r.i("returnType") == 1 -> setStatus(r, 3, "商家同意退款", s("checkMessage"))
            else -> setStatus(r, 3, "商家同意退货，请寄回商品", s("checkMessage"))
        }
        null
    },
    "api/order/auth/supplierOrder/submitReturnOrder" to {
        val r = shopRefunds().firstOrNull { it.s("orderNo") == s("orderNo") && it.l("skuId") == l("skuId") } ?: fail("退款不存在")
        if (r.i("returnStatus") != 3) fail("该退款不是待收货状态")
        setStatus(r, 15, "商家确认收货，退款完成", "")
        null
    },
    "api/order/auth/supplierProof" to {
        val r = shopRefund(l("skuId"), s("subOrderNo"))
        val appeal = r.o("appeal") ?: fail("该退款没有申诉")
        appeal["proofReason"] = s("proofReason"); appeal["proofContent"] = s("proofContent"); appeal["proofPicUrls"] = s("proofPicUrls")
        appeal["proofTime"] = now(); appeal["appealStatus"] = 3; appeal["editTime"] = now()
        r.a("flow").add(flow("商家上传凭证", s("proofReason") + " " + s("proofContent"), s("proofPicUrls")))
        null
    },

    // 推广订单、虚拟订单
    "api/order/auth/promotionOrderList" to {
        val team = db.all("members").filter { it.l("frdInviteId") == mid }.map { it.l("id") }.toSet()
        val all = db.all("orders").filter { it.l("buyerId") in team && it.i("orderStatus") != 1 }.flatMap { it.objs("subOrderList") }.flatMap { sub ->
            sub.objs("orderItemSkuList").map { c ->
                val percent = db.byId("commodities", c.l("itemId"))?.i("commissionPercent") ?: 0
                val status = when { c.i("orderReturnStatus") == 15 || sub.i("orderStatus") == 0 -> 0; sub.i("orderStatus") == 15 -> 7; else -> 1 }
                obj("amount" to c.i("quantity"), "subOrderNo" to sub.s("subOrderNo"), "avatar" to (db.byId("members", sub.l("buyerId"))?.s("avatar") ?: ""),
                    "buyerName" to sub.s("buyerName"), "commissionStatus" to status, "createTime" to sub.l("createTime"), "itemName" to c.s("itemName"),
                    "itemPic" to c.s("picUrl"), "itemPrice" to money(c.d("sellPrice") * c.i("quantity")), "sellPrice" to c.d("sellPrice"),
                    "totalCommission" to money((c.d("sellPrice") * c.i("quantity") - c.d("skuCouponPrice")) * percent / 100))
            }
        }.filter { (s("status").isEmpty() || it.s("commissionStatus") == s("status")) &&
            (s("startCreateTime").isEmpty() || it.l("createTime") >= l("startCreateTime")) &&
            (s("endCreateTime").isEmpty() || it.l("createTime") <= l("endCreateTime")) }
        page(all.sortedByDescending { it.l("createTime") }).apply {
            this["orderCount"] = all.size; this["sumItemPrice"] = money(all.sumOf { it.d("itemPrice") })
            this["sumPromotionTotalCommission"] = money(all.filter { it.i("commissionStatus") != 0 }.sumOf { it.d("totalCommission") })
        }
    },
    "api/order/auth/virtualOrder/submitOrder" to {
        val v = db.all("virtualItems").firstOrNull { it.l("id") == l("vItemId") } ?: fail("商品不存在")
        val no = db.number("V")
        val pay = payInfo(i("payType"), no, v.d("price"), 0.0, null, emptyList())
        db.add("virtualOrders", obj("orderNo" to no, "buyerId" to mid, "vItemId" to v.l("id"), "price" to v.d("price"), "orderStatus" to 1, "createTime" to now()))
        obj("virtualOrder" to obj("buyerId" to mid, "inviteId" to me.l("frdInviteId"), "vItemId" to v.l("id"), "vSkuId" to v.l("id"), "price" to v.d("price"),
            "payType" to i("payType"), "orderStatus" to 1, "orderNo" to no, "remark" to v.s("name"), "payString" to pay.s("payString"), "weixinBackVO" to pay.get("weixinBackVO")))
    },
)

/** A payment order for the pay SDKs (Alipay order string or WeChat pay request); nothing here ever marks it paid. */
internal fun Call.payInfo(payType: Int, orderNo: String, amount: Double, freight: Double, order: JsonObject?, subs: List<JsonObject>) = obj(
    "success" to true, "flag" to 0, "payType" to payType, "freightPrice" to freight, "itemPrice" to money(amount - freight), "preDeposit" to 0.0,
    "payString" to if (payType == 1) "app_id=shop&method=alipay.trade.app.pay&out_trade_no=$orderNo&total_amount=${"%.2f".format(amount)}" else "",
    "mainOrder" to order, "subOrderList" to subs,
    "weixinBackVO" to if (payType == 2) obj("appid" to "wx-shop", "noncestr" to orderNo.reversed(), "pack" to "Sign=WXPay", "partnerid" to "shop",
        "prepayid" to "prepay$orderNo", "sign" to Integer.toHexString(orderNo.hashCode()), "timestamp" to now() / 1000) else null)

/** The buy list of a preview or submit, grouped by shop (V2 sends groups, V1 a flat list). */
private fun Call.groups(): List<JsonObject> {
    val list = data.a("buySkus").map { it.asJsonObject }
    if (list.isEmpty()) fail("请选择商品")
    if (list.first().has("skus")) return list
    return list.groupBy { sku(it.l("skuId")).first.l("supplierId") }.map { obj("supplierId" to it.key, "skus" to it.value) }
}

private fun Call.address(params: JsonObject): JsonObject? = db.all("addresses").filter { it.l("mid") == mid }
    .let { mine -> if (params.l("addressId") > 0) mine.firstOrNull { it.l("id") == params.l("addressId") } else mine.firstOrNull { it.i("defaultValue") == 1 } }

private fun Call.usable(c: JsonObject, price: Double) = c.l("mid") == mid && !c.b("used") && !expired(c) && c.d("thresholdPrice") <= price

/** One sub-order per shop, priced from the current SKUs, with the shop coupons that fit it. */
private fun Call.preview(groups: List<JsonObject>, address: JsonObject?): JsonObject {
    val subs = groups.map { g ->
        val shop = supplier(g.l("supplierId"))
        val lines = g.objs("skus").map { b ->
            val (c, sku) = sku(b.l("skuId"))
            if (!c.b("shelfGood") || !c.b("displayGood")) fail("${c.s("name")}已下架")
            val n = b.i("amount")
            if (n < maxOf(1, c.i("leastBuyNum")) || c.i("maxBuyNum") > 0 && n > c.i("maxBuyNum")) fail("${c.s("name")}购买数量不正确")
            if (n > sku.i("storageNum")) fail("${c.s("name")}库存不足")
            obj("itemId" to c.l("id"), "itemName" to c.s("name"), "skuId" to sku.l("id"), "skuGroupCode" to sku.s("skuGroupCode"), "skuValue" to sku.s("skuValue"),
                "supplierId" to c.l("supplierId"), "quantity" to n, "costPrice" to sku.d("costPrice"), "sellPrice" to sku.d("salePrice"),
                "skuCouponPrice" to 0.0, "picUrl" to sku.s("picUrl").ifEmpty { c.s("picUrl") }, "sevenDaysNoReason" to c.b("flag"),
                "orderStatus" to 1, "orderReturnStatus" to 0, "liveId" to b.l("liveId"), "freightTemplateId" to c.l("freightTemplateId"))
        }
        val itemPrice = money(lines.sumOf { it.d("sellPrice") * it.i("quantity") })
        val t = db.byId("freightTemplates", lines.first().l("freightTemplateId"))
        val count = lines.sumOf { it.i("quantity") }
        val freight = if (t == null) 0.0 else money(t.d("firstPrice") + t.d("nextPrice") * (count - 1))
        obj("supplierId" to shop.l("id"), "supplierName" to shop.s("storeName"), "headImg" to shop.s("headImg"), "orderNum" to count,
            "itemPrice" to itemPrice, "freightPrice" to freight, "orderItemSkuList" to lines, "remark" to g.s("remark"),
            "couponMemberList" to db.all("memberCoupons").filter { c ->
                usable(c, itemPrice) && c.i("couponType") in setOf(20, 21) && lines.any { fits(c, obj("id" to it.l("itemId"), "supplierId" to shop.l("id"))) } }
                .map { it.without("mid") })
    }
    val itemPrice = money(subs.sumOf { it.d("itemPrice") })
    return obj("previewOrder" to obj("itemPrice" to itemPrice, "freightPrice" to money(subs.sumOf { it.d("freightPrice") }), "address" to address,
        "subOrderList" to subs, "couponMemberList" to db.all("memberCoupons").filter { usable(it, itemPrice) && it.i("couponType") in setOf(10, 11) }.map { it.without("mid") }),
        "addressCheckInfo" to null)
}

private fun Call.submit(): JsonObject {
    val address = address(data)?.takeIf { data.l("addressId") > 0 } ?: fail("请选择收货地址")
    val groups = groups()
    val subs = preview(groups, address).o("previewOrder")!!.objs("subOrderList")
    val orderNo = db.number("O")
    var couponTotal = 0.0
    subs.forEachIndexed { k, sub ->
        val want = groups[k].l("couponMemberId")
        val coupon = sub.objs("couponMemberList").firstOrNull { it.l("id") == want }
        if (want > 0 && coupon == null) fail("店铺优惠券不可用")
        coupon?.let { db.byId("memberCoupons", it.l("id"))!!["used"] = true; couponTotal += it.d("couponPrice") }
        sub["couponMemberList"] = listOfNotNull(coupon); sub["useCoupon"] = coupon != null; sub["subCouponPrice"] = coupon?.d("couponPrice") ?: 0.0
        val sub0 = sub.d("itemPrice")
        // Each line's share of the shop coupon (the app takes it off the line's total for a refund).
        sub.objs("orderItemSkuList").forEach {
            it["skuCouponPrice"] = if (sub0 > 0) money(it.d("sellPrice") * it.i("quantity") * sub.d("subCouponPrice") / sub0) else 0.0
        }
        sub.remove("freightTemplateId")
    }
    val itemPrice = money(subs.sumOf { it.d("itemPrice") })
    val platform = data.l("platformCouponMemberId").takeIf { it > 0 }?.let { id ->
        db.all("memberCoupons").firstOrNull { it.l("id") == id && usable(it, itemPrice) && it.i("couponType") in setOf(10, 11) } ?: fail("平台优惠券不可用")
    }
    platform?.let { it["used"] = true; it["orderNo"] = orderNo; couponTotal += it.d("couponPrice") }
    val freight = money(subs.sumOf { it.d("freightPrice") })
    val order = obj("orderNo" to orderNo, "freightPrice" to freight, "couponPrice" to money(couponTotal), "hasReturn" to false,
        "orderAbstract" to subs.first().objs("orderItemSkuList").first().s("itemName"), "buyerId" to mid.toString(), "buyerRemark" to subs.joinToString(" ") { it.s("remark") }.trim(),
        "createTime" to now(), "itemPrice" to itemPrice, "payPrice" to maxOf(0.0, money(itemPrice + freight - couponTotal)), "orderStatus" to 1, "orderType" to 0,
        "payType" to data.i("payType"), "subOrderNum" to subs.size, "inviteId" to me.s("frdInviteId"), "liveId" to data.l("liveId"))
    subs.forEachIndexed { k, sub ->
        val no = orderNo + "-" + (k + 1)
        sub["id"] = (db.all("orders").flatMap { it.objs("subOrderList") }.maxOfOrNull { it.l("id") } ?: 0L) + 1 + k
        sub["orderNo"] = orderNo; sub["subOrderNo"] = no; sub["orderType"] = 0; sub["createTime"] = now(); sub["statusUpdateTime"] = now()
        sub["buyerId"] = mid.toString(); sub["buyerName"] = me.s("nickName"); sub["orderStatus"] = 1; sub["whId"] = ""; sub["inviteId"] = me.s("frdInviteId")
        sub["logisticsItemList"] = JsonArray(); sub["liveId"] = data.l("liveId")
        sub.objs("orderItemSkuList").forEachIndexed { n, line ->
            line["id"] = sub.l("id") * 100 + n; line["orderNo"] = orderNo; line["subOrderNo"] = no; line["buyerId"] = mid; line["createTime"] = now()
            val (c, sku) = sku(line.l("skuId"))
            sku["storageNum"] = sku.i("storageNum") - line.i("quantity"); sku["sellNum"] = sku.i("sellNum") + line.i("quantity")
            c["sellNum"] = c.i("sellNum") + line.i("quantity"); c["storageNum"] = c.objs("skus").sumOf { it.i("storageNum") }
        }
        sub["notLogisticsItemSkuList"] = sub.a("orderItemSkuList").deepCopy()
        consignee(sub, address)
    }
    consignee(order, address)
    order["subOrderList"] = subs
    db.add("orders", order)
    val bought = subs.flatMap { it.objs("orderItemSkuList") }.map { it.l("skuId") }.toSet()
    db.remove("cart") { it.l("mid") == mid && it.l("itemSkuId") in bought }
    return obj("preview" to payInfo(data.i("payType"), orderNo, order.d("payPrice"), freight, order, subs), "code" to null)
}

private fun consignee(o: JsonObject, a: JsonObject) {
    o["consigneeProvince"] = a.s("province"); o["consigneeCity"] = a.s("city"); o["consigneeArea"] = a.s("area")
    o["consigneeAddress"] = a.s("address"); o["consigneeName"] = a.s("name"); o["consigneeTele"] = a.s("mobile")
}

private fun consigneeText(o: JsonObject) = o.s("consigneeProvince") + o.s("consigneeCity") + o.s("consigneeArea") + o.s("consigneeAddress")

private fun Call.myOrder(no: String) = db.all("orders").firstOrNull { it.s("orderNo") == no && it.l("buyerId") == mid } ?: fail("订单不存在")
private fun Call.anySub(no: String) = db.all("orders").flatMap { it.objs("subOrderList") }.firstOrNull { it.s("subOrderNo") == no } ?: fail("订单不存在")
private fun Call.mySub(no: String) = anySub(no).takeIf { it.l("buyerId") == mid } ?: fail("订单不存在")
private fun Call.shopSub(no: String) = shopSubOrders().firstOrNull { it.s("subOrderNo") == no } ?: fail("订单不存在")

/** The main order of a sub-order, holding only that sub-order (the sub-order detail pages). */
private fun Call.withSub(sub: JsonObject): JsonObject =
    db.all("orders").first { it.s("orderNo") == sub.s("orderNo") }.deepCopy().apply { this["subOrderList"] = listOf(sub); this["orderStatus"] = sub.i("orderStatus") }

/** The main order follows its sub-orders: the least advanced open one, or cancelled when all are. */
private fun Call.sync(sub: JsonObject) {
    val order = db.all("orders").first { it.s("orderNo") == sub.s("orderNo") }
    order["orderStatus"] = order.objs("subOrderList").map { it.i("orderStatus") }.filter { it != 0 }.minOrNull() ?: 0
}

private fun Call.cancel(order: JsonObject) {
    order["orderStatus"] = 0
    order.objs("subOrderList").forEach { sub ->
        sub["orderStatus"] = 0; sub["statusUpdateTime"] = now()
        sub.objs("couponMemberList").forEach { c -> db.byId("memberCoupons", c.l("id"))?.set("used", false) }
        sub.objs("orderItemSkuList").forEach { line ->
            val (c, sku) = sku(line.l("skuId"))
            sku["storageNum"] = sku.i("storageNum") + line.i("quantity"); sku["sellNum"] = maxOf(0, sku.i("sellNum") - line.i("quantity"))
            c["storageNum"] = c.objs("skus").sumOf { it.i("storageNum") }
        }
    }
    db.all("memberCoupons").filter { it.l("mid") == mid && it.b("used") && it.i("couponType") in setOf(10, 11) && it.s("orderNo") == order.s("orderNo") }
        .forEach { it["used"] = false }
}

private fun Call.redDot(subs: List<JsonObject>, returns: Int) = obj("redDot" to obj("waitingPayCount" to subs.count { it.i("orderStatus") == 1 },
    "waitingDeliverCount" to subs.count { it.i("orderStatus") == 3 }, "waitingSendCount" to subs.count { it.i("orderStatus") == 3 },
    "waitingReceiveCount" to subs.count { it.i("orderStatus") == 7 }, "orderReturnCount" to returns))

private fun Call.companyCode(name: String): String =
    db.root.o("config")!!.o("dictionaries")!!.objs("logisticsCompanyList").firstOrNull { it.s("display") == name || it.s("value") == name }?.s("value")
        ?: fail("未知的物流公司：$name")

/** Ships a paid sub-order: one parcel with all its lines, status 待收货. */
private fun Call.deliver(sub: JsonObject, code: String, no: String, parcel: Boolean = true) {
    if (sub.i("orderStatus") != 3) fail("订单不是待发货状态")
    if (parcel && no.isEmpty()) fail("请输入物流单号")
    val company = if (!parcel) null else db.root.o("config")!!.o("dictionaries")!!.objs("logisticsCompanyList").firstOrNull { it.s("value") == code } ?: fail("请选择物流公司")
    if (company != null) sub.a("logisticsItemList").add(obj("id" to sub.l("id") * 10 + sub.a("logisticsItemList").size() + 1, "skuId" to 0, "logisticsCompany" to company.s("display"),
        "logisticsCompanyCode" to code, "logisticsNo" to no, "received" to false, "subscript" to sub.a("logisticsItemList").size() + 1,
        "createTime" to now(), "editTime" to now(), "lastUpdateDate" to now(), "orderItemSkuList" to sub.a("orderItemSkuList").deepCopy(), "subOrderNo" to sub.s("subOrderNo"),
        "logisticsDetail" to null))
    sub["notLogisticsItemSkuList"] = JsonArray()
    sub["orderStatus"] = 7; sub["statusUpdateTime"] = now()
    sub.objs("orderItemSkuList").forEach { it["orderStatus"] = 7 }
    sync(sub)
}

/** A parcel as the app's TransportDetail; its trace holds what happened to it here. */
private fun transport(p: JsonObject): JsonObject {
    val trace = mutableListOf(obj("context" to "商家已发货，${p.s("logisticsCompany")}已揽件", "areaCode" to "", "areaName" to "", "ftime" to fmt(p.l("createTime")),
        "time" to fmt(p.l("createTime")), "status" to "揽收"))
    if (p.b("received")) trace.add(0, obj("context" to "已签收", "areaCode" to "", "areaName" to "", "ftime" to fmt(p.l("editTime")),
        "time" to fmt(p.l("editTime")), "status" to "签收"))
    return obj("createTime" to p.l("createTime"), "editTime" to p.l("editTime"), "id" to p.l("id"), "lastUpdateDate" to p.l("lastUpdateDate"),
        "logisticsCompany" to p.s("logisticsCompany"), "logisticsCompanyCode" to p.s("logisticsCompanyCode"), "logisticsNo" to p.s("logisticsNo"),
        "received" to p.b("received"), "skuId" to p.l("skuId"), "subOrderNo" to p.s("subOrderNo"), "subscript" to false,
        "logisticsDetail" to obj("lastResult" to obj("com" to p.s("logisticsCompanyCode"), "comName" to p.s("logisticsCompany"), "ischeck" to if (p.b("received")) "1" else "0",
            "data" to trace, "message" to "ok", "nu" to p.s("logisticsNo"), "status" to "200")))
}

private fun fmt(t: Long) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date(t))

private fun flow(title: String, message: String, pics: String) = obj("title" to title, "operateTime" to now(), "message" to message, "picUrls" to pics)

private fun Call.refund(skuId: Long, subOrderNo: String) =
    db.all("refunds").firstOrNull { it.l("skuId") == skuId && it.s("subOrderNo") == subOrderNo } ?: fail("退款不存在")
private fun Call.shopRefunds() = db.all("refunds").filter { it.l("supplierId") == shop.l("id") }.sortedByDescending { it.l("editTime") }
private fun Call.shopRefund(skuId: Long, subOrderNo: String) = refund(skuId, subOrderNo).takeIf { it.l("supplierId") == shop.l("id") } ?: fail("退款不存在")
private fun refundView(r: JsonObject) = r.without("flow", "appeal")

/** Moves a refund on and marks its order line the same way. */
private fun Call.setStatus(r: JsonObject, status: Int, title: String, message: String) {
    r["returnStatus"] = status; r["editTime"] = now()
    r.a("flow").add(flow(title, message, ""))
    anySub(r.s("subOrderNo")).objs("orderItemSkuList").filter { it.l("skuId") == r.l("skuId") }.forEach { it["orderReturnStatus"] = status }
}

private fun Call.progress(r: JsonObject) = obj("orderReturnDetail" to refundView(r),
    "returnAddress" to db.all("returnAddresses").firstOrNull { it.l("supplierId") == r.l("supplierId") && it.b("isDefault") },
    "refundLogisticsInfo" to if (r.s("logisticsNo").isEmpty()) null else transport(obj("logisticsCompany" to r.s("logisticsCompany"),
        "logisticsCompanyCode" to r.s("logisticsCompanyCode"), "logisticsNo" to r.s("logisticsNo"), "createTime" to r.l("editTime"), "editTime" to r.l("editTime"),
        "lastUpdateDate" to r.l("editTime"), "skuId" to r.l("skuId"), "subOrderNo" to r.s("subOrderNo"), "id" to r.l("id"))),
    "orderReturnAppealDO" to r.o("appeal"))
