// Stand-in for the shop's backend: commodities and SKUs, the cart, shops (suppliers), their commodities, freight
// templates, return addresses, deposit and settlement.
package stub.server

import com.google.gson.JsonObject

/**
 * Maps each request path to a handler for commodities, the cart, shops, freight templates, return
 * addresses, deposits and settlement, and every handler works on the shared db collections.
 * Lookups pass the id the app sends through shopIdOf, which accepts either a shop id or the shop
 * owner's member id. addItemFull creates or updates a commodity and rebuilds its SKUs, numbering
 * them after the highest SKU id in any commodity, then sets its stock to the SKUs' total and its
 * price to their lowest. Adding to the cart merges with the caller's existing row for the same SKU
 * and checks stock, and cartRow splits rows into buyable and not buyable. Settlement figures come
 * from shopSubOrders and income: sub-orders with status 15 add to the shop balance, those with
 * status 3 or 7 count as waiting, and shop withdrawals with withDrawStatus 0 or more are
 * subtracted.
 */
internal fun shopRoutes(): Map<String, Handler> = mapOf(
    // 商品
    "api/item/item/getItemFull" to { detail(onSale().firstOrNull { it.l("id") == l("itemId") } ?: fail("商品已下架")) },
    "api/item/item/getMyselfItemFull" to { detail(myItem(l("itemId"))) },
    "api/item/item/findItemListBySelfSupportOrder" to { page(onSale().filter { it.b("selfSupport") }.map { item(it) }) },
    "api/item/item/findItemListBySupplier" to { page(shopItems(l("supplierId"))) },
    "api/item/item/findItemListBySupplierInfo" to {
        val shop = supplier(l("supplierId"))
        page(shopItems(shop.l("id"))).apply { this["supplier"] = shop }
    },
    "api/item/item/getSupplierWithItemList" to { obj("itemList" to shopItems(l("supplierId")).take(6), "supplier" to supplier(l("supplierId"))) },
    "api/item/item/auth/getSupplierItemList" to {
        var list = shopItems(l("supplierId"))
        list = when (i("type")) {
            1 -> list.sortedByDescending { it.l("createTime") }
            2 -> list.sortedBy { it.d("salePrice") }.let { if (i("sortRule") == 1) it.reversed() else it }
            else -> list.sortedByDescending { it.i("sellNum") }
        }
        obj("itemFullVOS" to slice(list))
    },

    // 商家商品管理
    "api/item/item/auth/addItemFull" to {
        val given = o("item")
        val skus = data.a("itemSku").map { it.asJsonObject }
        if (given.s("name").isEmpty()) fail("请输入商品标题")
        if (skus.isEmpty()) fail("请设置商品规格")
        val c = if (given.l("id") > 0) myItem(given.l("id")) else db.add("commodities", obj(
            "supplierId" to shop.l("id"), "supplierName" to shop.s("storeName"), "brandId" to 0, "whId" to 0, "catId" to 0,
            "commentNum" to 0, "createTime" to now(), "displayGood" to true, "favoriteNum" to 0, "itemNo" to db.number("I"),
            "itemType" to 0, "platformType" to 0, "sellNum" to 0, "virtualNum" to 0, "selfSupport" to false, "serviceTypes" to "",
            "shelfGood" to false, "storeWarnNum" to 0, "unitCode" to "件", "weight" to 0, "skuGroup" to "[]", "itemFeatures" to "[]",
            "subsidyPrice" to 0.0, "shareAwardPrice" to 0.0, "shareCommissionPrice" to 0.0))
        listOf("name", "picUrl", "picUrls", "context", "itemDetail", "leastBuyNum", "maxBuyNum", "showPrice", "salePrice", "commissionPercent",
            "liveCommissionPercent", "returnAddressId", "freightTemplateId", "flag", "supplierCategoryId1", "supplierCategoryId2", "videoUrl",
            "skuGroup", "itemFeatures").filter { given.has(it) }.forEach { c.add(it, given.get(it)) }
        c["catId1"] = c.l("supplierCategoryId1"); c["catId2"] = c.l("supplierCategoryId2"); c["editTime"] = now()
        var next = db.all("commodities").flatMap { it.objs("skus") }.maxOfOrNull { it.l("id") } ?: 0L
        c["skus"] = skus.map { sku ->
            obj("id" to ++next, "itemId" to c.l("id"), "itemName" to c.s("name"), "salePrice" to sku.d("salePrice"), "storageNum" to sku.i("storageNum"),
                "picUrl" to sku.s("picUrl").ifEmpty { c.s("picUrl") }, "skuGroupCode" to sku.s("skuGroupCode"), "skuValue" to sku.s("skuValue"),
                "showPrice" to c.d("showPrice"), "costPrice" to 0.0, "awardPrice" to 0.0, "sellNum" to 0,
                "subsidyPrice" to 0.0, "shareCommissionPrice" to 0.0, "shareAwardPrice" to 0.0)
        }
        c["storageNum"] = skus.sumOf { it.i("storageNum") }
        c["salePrice"] = skus.minOf { it.d("salePrice") }
        null
    },
    "api/item/item/auth/findItemListShelfPage" to {
        page(db.all("commodities").filter { it.l("supplierId") == shop.l("id") && it.b("displayGood") && it.b("shelfGood") == (s("shelf") == "1") }
            .sortedByDescending { it.l("editTime") }.map { item(it) })
    },
    "api/item/item/auth/updateItemShelfGood" to {
        val c = myItem(l("id"))
        if (s("shelf") == "1" && c.objs("skus").sumOf { it.i("storageNum") } <= 0) fail("商品库存不足，无法上架")
        c["shelfGood"] = s("shelf") == "1"; c["editTime"] = now()
        null
    },
    "api/item/item/auth/updateItemDisplay" to { myItem(l("id")).apply { this["displayGood"] = false; this["shelfGood"] = false }; null },

    // 购物车
    "api/item/shoppingCart/auth/addShoppingCart" to {
        val add = o("shoppingCart")
        val (c, sku) = sku(add.l("itemSkuId"))
        if (!c.b("shelfGood") || !c.b("displayGood")) fail("商品已下架")
        val old = db.all("cart").firstOrNull { it.l("mid") == mid && it.l("itemSkuId") == sku.l("id") }
        val num = (old?.i("buyNum") ?: 0) + maxOf(1, add.i("buyNum"))
        if (num > sku.i("storageNum")) fail("库存不足")
        if (old != null) old.apply { this["buyNum"] = num; this["editTime"] = now(); if (add.l("liveId") > 0) this["liveId"] = add.l("liveId") }
        else db.add("cart", obj("mid" to mid, "itemSkuId" to sku.l("id"), "supplierId" to c.l("supplierId"), "buyNum" to num,
            "liveId" to add.l("liveId"), "createTime" to now(), "editTime" to now()))
        null
    },
    "api/item/shoppingCart/auth/findCurrentShoppingList" to {
        val rows = db.all("cart").filter { it.l("mid") == mid }.sortedByDescending { it.l("editTime") }.map { cartRow(it) }
        val (ok, off) = rows.partition { it.second }
        obj("enableList" to ok.map { it.first }, "notEnableList" to off.map { it.first })
    },
    "api/item/shoppingCart/auth/updateShoppingCartSkuNum" to {
        val row = db.all("cart").firstOrNull { it.l("id") == l("cartId") && it.l("mid") == mid } ?: fail("购物车商品不存在")
        if (i("skuNum") < 1) fail("数量不能小于1")
        if (i("skuNum") > sku(row.l("itemSkuId")).second.i("storageNum")) fail("库存不足")
        row["buyNum"] = i("skuNum"); row["editTime"] = now()
        null
    },
    "api/item/shoppingCart/auth/deleteShoppingCart" to { val ids = ids("cartIds"); db.remove("cart") { it.l("mid") == mid && it.l("id") in ids }; null },

    // 店铺
    "api/member/supplier/auth/addSupplier" to {
        val given = o("supplier")
        if (given.s("storeName").isEmpty()) fail("请输入店铺名称")
        val old = db.all("suppliers").firstOrNull { it.l("mid") == mid }
        if (old != null && old.i("status") != 2) fail("您已提交过入驻申请")
        val s = old ?: db.add("suppliers", obj("mid" to mid, "createTime" to now(), "depositPrice" to 0.0, "publishDate" to null))
        given.entrySet().filter { it.key !in setOf("id", "mid", "status", "createTime", "depositPrice", "publishDate") }.forEach { s.add(it.key, it.value) }
        s["status"] = 0; s["auditMessage"] = ""
        s["attestation"] = data.get("supplierAttestation")
        null
    },
    "api/member/supplier/auth/getSupplier" to {
        // The app asks by the shop's id or by its owner's member id (the review progress, the IM profile).
        val byOwner = db.all("suppliers").firstOrNull { it.l("mid") == l("supplierId") }?.without("attestation")
        obj("supplier" to (byOwner ?: if (l("supplierId") > 0) supplier(l("supplierId")) else shop.without("attestation")))
    },
    "api/member/supplier/auth/updateSupplier" to {
        o("supplier").entrySet().filter { it.key !in setOf("id", "mid", "status", "createTime", "depositPrice", "publishDate", "auditMessage") }
            .forEach { shop.add(it.key, it.value) }
        null
    },
    "api/member/supplier/updateSupplierPublishDate" to { shop["publishDate"] = if (b("publishFlag")) now() else null; null },
    "api/item/supplierCategory/auth/selectAllSupplierCategoryList" to { obj("supplierCategoryTreeVOList" to db.root.a("supplierCategories")) },
    "api/item/supplierCategory/auth/selectSupplierCategoryId2ListBySupplierId" to {
        val top = db.all("supplierCategories").firstOrNull { it.l("id") == shop.l("supplierCategoryId1") }
        obj("supplierCategoryTreeVOList" to (top?.a("supplierCategoryTreeVOS") ?: com.google.gson.JsonArray()))
    },

    // 运费模板
    "api/item/freightTemplate/findFreightTemplate" to {
        obj("freightTemplateList" to db.all("freightTemplates").filter { it.l("supplierId") == shopIdOf(l("supplierId")) })
    },
    "api/item/freightTemplate/auth/addFreightTemplate" to {
        val given = o("freightTemplate").apply { this["supplierId"] = shop.l("id") }
        if (given.s("templateName").isEmpty()) fail("请输入模板名称")
        val mine = db.all("freightTemplates").filter { it.l("supplierId") == shop.l("id") }
        val t = mine.firstOrNull { it.l("id") == given.l("id") }?.apply { given.entrySet().forEach { add(it.key, it.value) } }
            ?: db.add("freightTemplates", given)
        if (t.b("isDefault") || mine.isEmpty()) { mine.forEach { it["isDefault"] = false }; t["isDefault"] = true }
        null
    },
    "api/item/freightTemplate/auth/deleteFreightTemplate" to {
        if (db.all("commodities").any { it.l("freightTemplateId") == l("id") && it.b("displayGood") }) fail("该模板正在被商品使用")
        db.remove("freightTemplates") { it.l("id") == l("id") && it.l("supplierId") == shop.l("id") }; null
    },

    // 退货地址
    "api/item/returnAddress/auth/findReturnAddressList" to { obj("addressList" to db.all("returnAddresses").filter { it.l("supplierId") == shop.l("id") }) },
    "api/item/returnAddress/auth/getReturnAddressDefault" to {
        obj("address" to db.all("returnAddresses").firstOrNull { it.l("supplierId") == shop.l("id") && it.b("isDefault") })
    },
    "api/item/returnAddress/auth/addWithUpdateReturnAddress" to {
        val given = o("returnAddress").apply { this["supplierId"] = shop.l("id") }
        val mine = db.all("returnAddresses").filter { it.l("supplierId") == shop.l("id") }
        val a = mine.firstOrNull { it.l("id") == given.l("id") }?.apply { given.entrySet().forEach { add(it.key, it.value) } }
            ?: db.add("returnAddresses", given)
        if (a.b("isDefault") || mine.isEmpty()) { mine.forEach { it["isDefault"] = false }; a["isDefault"] = true }
        null
    },
    "api/item/returnAddress/auth/deleteResultAddress" to { db.remove("returnAddresses") { it.l("id") == l("id") && it.l("supplierId") == shop.l("id") }; null },

    // 保证金、结算
    "api/order/auth/depositRecharge/submitOrder" to {
        if (d("depositPrice") <= 0) fail("保证金金额不正确")
        val no = db.number("D")
        db.add("depositOrders", obj("orderNo" to no, "supplierId" to shop.l("id"), "price" to d("depositPrice"), "payType" to i("payType"), "orderStatus" to 1, "createTime" to now()))
        obj("virtualOrder" to payInfo(i("payType"), no, d("depositPrice"), 0.0, null, emptyList()))
    },
    "api/member/auth/deposit/getWaitingDepositReturnTaskInfo" to {
        val subs = shopSubOrders()
        obj("depositTaskVO" to obj("depositPrice" to shop.d("depositPrice"),
            "shelfGoodsNum" to db.all("commodities").count { it.l("supplierId") == shop.l("id") && it.b("shelfGood") && it.b("displayGood") },
            "afterSalesOrderNum" to db.all("refunds").count { it.l("supplierId") == shop.l("id") && it.i("returnStatus") in setOf(1, 3) },
            "waitingDeliveredOrderNum" to subs.count { it.i("orderStatus") == 3 }, "waitingReceivedOrderNum" to subs.count { it.i("orderStatus") == 7 },
            "waitingSettlementPrice" to money(subs.filter { it.i("orderStatus") in setOf(3, 7) }.sumOf { income(it) }),
            "waitingWithdrawPrice" to shopBalance(), "publishFlag" to (shop.l("publishDate") > 0),
            "publishLeaveDays" to maxOf(0L, 15 - (now() - shop.l("publishDate")) / 86_400_000L).let { if (shop.l("publishDate") > 0) it else 0 }))
    },
    "api/member/auth/deposit/sign/addDepositReturnRecord" to {
        if (s("alipayName").isEmpty() || s("alipayNo").isEmpty()) fail("请填写支付宝信息")
        db.add("depositReturns", obj("createTime" to now(), "alipayName" to s("alipayName"), "alipayNo" to s("alipayNo"), "returnNo" to db.number("R"),
            "returnPrice" to shop.d("depositPrice"), "returnStatus" to 0, "supplierId" to shop.l("id")))
        null
    },
    "api/member/auth/supplierWithdrawOrder/queryAccountBalance" to {
        val settled = shopSubOrders().filter { it.i("orderStatus") == 15 }.sumOf { income(it) }
        obj("withdrawinfoStatus" to if (me.o("presentInfo") != null) 1 else 0, "accountBalance" to shopBalance(),
            "waitingSettlementPrice" to money(shopSubOrders().filter { it.i("orderStatus") in setOf(3, 7) }.sumOf { income(it) }),
            "totalIncomePrice" to money(settled))
    },
    "api/member/auth/supplierWithdrawOrder/querySubOrderCalculateGroupByConfirmDay" to {
        obj("subOrderCalculateVOList" to shopSubOrders().filter { it.i("orderStatus") == 15 }.groupBy { day(it.l("confirmTime")) }.toSortedMap(reverseOrder())
            .map { (d, list) -> obj("confirmDay" to d, "orderCount" to list.size, "totalOutSuppPrice" to money(list.sumOf { income(it) })) })
    },
    "api/member/auth/supplierWithdrawOrder/findBySupplierIdAndConfirmDay" to {
        obj("subOrderCalculateVOList" to shopSubOrders().filter { it.i("orderStatus") == 15 && day(it.l("confirmTime")) == s("confirmDay") }.map {
            obj("avatar" to it.s("headImg"), "buyerId" to it.l("buyerId"), "buyerName" to it.s("buyerName"), "confirmDay" to s("confirmDay"),
                "subOrderNo" to it.s("subOrderNo"), "totalOutSuppPrice" to income(it), "subTotalPrice" to it.d("itemPrice") + it.d("freightPrice"),
                "outCommission" to 0.0, "subCouponPrice" to it.d("subCouponPrice"), "platformPrice" to 0.0)
        })
    },
    "api/member/auth/supplierWithdrawOrder/queryWaitingSettlementList" to {
        page(shopSubOrders().filter { it.i("orderStatus") in setOf(3, 7) }.flatMap { sub ->
            sub.objs("orderItemSkuList").map { c ->
                obj("id" to c.l("id"), "skuId" to c.l("skuId"), "itemId" to c.l("itemId"), "liveId" to sub.l("liveId"), "buyerId" to sub.l("buyerId"),
                    "inviteId" to 0, "anchorId" to 0, "supplierId" to sub.l("supplierId"), "avatar" to sub.s("headImg"), "buyerName" to sub.s("buyerName"),
                    "commentFlag" to 0, "commissionPrice" to 0.0, "costPrice" to c.d("costPrice"), "createTime" to sub.l("createTime"),
                    "itemName" to c.s("itemName"), "itemPrice" to c.d("sellPrice") * c.i("quantity"), "orderNo" to sub.s("orderNo"),
                    "orderReturnStatus" to c.i("orderReturnStatus"), "orderStatus" to sub.i("orderStatus"), "payTime" to sub.l("payTime"),
                    "picUrl" to c.s("picUrl"), "quantity" to c.i("quantity"), "sellPrice" to c.d("sellPrice"), "skuGroupCode" to c.s("skuGroupCode"),
                    "skuValue" to c.s("skuValue"), "subOrderNo" to sub.s("subOrderNo"), "weight" to 0, "skuCouponPrice" to c.d("skuCouponPrice"),
                    "platformPrice" to 0.0, "outCommission" to 0.0, "reallyCostPrice" to c.d("skuCouponPrice") * c.i("quantity"))
            }
        })
    },
    "api/member/auth/supplierWithdrawOrder/querySupplierWithdrawalRecord" to {
        page(db.all("withdrawals").filter { it.l("supplierId") == shop.l("id") }.sortedByDescending { it.l("createTime") })
    },
    "api/member/auth/supplierWithdrawOrder/sign/apply" to {
        val info = me.o("presentInfo") ?: fail("请先绑定提现账户")
        withdraw(d("withDrawPrice"), shopBalance(), shop.l("id"), info)
    },
)

/** A shop's id from the id the app sends: the app names its own shop by the owner's member id (the dashboard's
 *  ShopActivity, FreightTemplateListActivity, ChooseCouponCommodityActivity), other shops by their id. */
internal fun Call.shopIdOf(id: Long): Long =
    if (db.byId("suppliers", id) != null) id else db.all("suppliers").firstOrNull { it.l("mid") == id }?.l("id") ?: id

internal fun Call.supplier(id: Long): JsonObject = (db.byId("suppliers", shopIdOf(id)) ?: fail("店铺不存在")).without("attestation")

private fun Call.shopItems(supplierId: Long) = onSale().filter { it.l("supplierId") == shopIdOf(supplierId) }.map { item(it) }

private fun Call.myItem(id: Long): JsonObject =
    db.all("commodities").firstOrNull { it.l("id") == id && it.l("supplierId") == shop.l("id") && it.b("displayGood") } ?: fail("商品不存在")

/** The commodity page: SKUs, the coupons a buyer can claim for it, the commodity. */
private fun Call.detail(c: JsonObject) = obj("skus" to c.a("skus"), "itemFull" to item(c),
    "couponList" to db.all("coupons").filter { it.i("status") == 1 && it.b("frontShow") && fits(it, c) }.map { coupon(it) })

/** A cart row as the app's ShoppingCart, with whether it can still be bought. */
private fun Call.cartRow(row: JsonObject): Pair<JsonObject, Boolean> {
    val (c, sku) = sku(row.l("itemSkuId"))
    val s = db.byId("suppliers", c.l("supplierId"))
    return obj("id" to row.l("id"), "mid" to mid, "itemSkuId" to sku.l("id"), "createTime" to row.l("createTime"), "editTime" to row.l("editTime"),
        "itemId" to c.l("id"), "itemName" to c.s("name"), "skuGroupCode" to sku.s("skuGroupCode"), "skuGroupValue" to sku.s("skuValue"),
        "skuPicUrl" to sku.s("picUrl"), "skuPrice" to sku.d("salePrice"), "skuStoreNum" to sku.i("storageNum"), "supplierHeadImg" to s?.s("headImg"),
        "supplierId" to c.l("supplierId"), "supplierName" to (s?.s("storeName") ?: c.s("supplierName")), "liveId" to row.l("liveId"),
        "buyNum" to row.i("buyNum"), "leastBuyNum" to maxOf(1, c.i("leastBuyNum")), "maxBuyNum" to c.i("maxBuyNum")) to
        (c.b("shelfGood") && c.b("displayGood") && sku.i("storageNum") > 0)
}

internal fun Call.shopSubOrders() = db.all("orders").flatMap { it.objs("subOrderList") }.filter { it.l("supplierId") == shop.l("id") }

/** What a sub-order brings the shop: goods and freight less the shop's coupon. */
internal fun income(sub: JsonObject) = money(sub.d("itemPrice") + sub.d("freightPrice") - sub.d("subCouponPrice"))

private fun Call.shopBalance() = money(shopSubOrders().filter { it.i("orderStatus") == 15 }.sumOf { income(it) } -
    db.all("withdrawals").filter { it.l("supplierId") == shop.l("id") && it.i("withDrawStatus") >= 0 }.sumOf { it.d("amount") })
