// Stand-in for the shop's backend: start-up configuration, uploads, banners and custom modules, categories and search.
package stub.server

import com.google.gson.JsonObject

internal fun globalRoutes(): Map<String, Handler> = mapOf(
    "api/doc/init" to { obj("baseInfo" to db.root.o("config")!!.without("android")) },
    "api/doc/updateAndroid" to {
        val latest = db.root.o("config")!!.o("android")!!
        val hasUpdate = newer(latest.s("version"), s("version"))
        latest.deepCopy().apply { this["hasUpdate"] = hasUpdate }
    },
    "api/doc/miniProgram/auth/getShareMiniProgramInfo" to {
        val target = "${s("shareObject")}-${s("objectId")}"
        obj("miniQrCodeUrl" to "${srv.baseUrl}files/qr/$target.png", "userName" to "gh_shop_mini",
            "path" to "pages/${s("shareObject")}/index?id=${s("objectId")}&inviteId=$mid&activityId=${s("activityId")}")
    },
    "api/doc/upload" to { obj("path" to srv.keep(files.firstOrNull() ?: fail("没有上传文件"))) },
    "api/doc/uploadFileFromApp" to { obj("path" to srv.keep(files.firstOrNull() ?: fail("没有上传文件"))) },
    "api/doc/baseInfo/findCategoryFull" to { obj("categoryTree" to db.root.a("shopCategories")) },
    "api/doc/hotSearch/findHotSearch" to { obj("hotSearchList" to db.root.a("hotSearch")) },
    "api/item/banner/findBannerList" to { obj("banners" to db.all("banners").filter { it.i("platform") == i("platform") }) },
    "api/live/customConfig/seleceCustomConfigByType" to {
        obj("indexCustomConfigContentVOS" to db.all("customBanners").filter { it.i("type") == i("type") })
    },
    "api/live/customConfig/selectAllCustomConfig" to { obj("indexCustomConfigList" to db.root.a("imageModules")) },
    "api/live/user/auth/getImSign" to { obj("imSign" to "imsig-$mid-${token.hashCode().toUInt()}") },
    "api/item/category/findCategoryTreeList" to {
        obj("itCategoryCustomConfigContentVOS" to db.all("customBanners").filter { it.i("type") == 3 },
            "itemCategoryTreeVOList" to db.root.a("categories"))
    },
    "api/item/category/getCat2IdList" to {
        val top = db.all("categories").firstOrNull { c -> c.l("id") == l("cat2Id") || c.objs("children").any { it.l("id") == l("cat2Id") } }
            ?: fail("分类不存在")
        obj("category1" to top.without("children"), "itemCategoryTreeVOList" to top.a("children"))
    },
    "api/item/item/selectItemPageList" to {
        val id = l("cat2Id")
        obj("itemVOS" to slice(onSale().filter { it.l("catId2") == id || it.l("catId1") == id }.map { item(it) }))
    },
    "api/item/item/findHomeItem" to { obj("itemList" to onSale().filter { it.b("selfSupport") }.map { item(it) }) },
    "api/item/item/auth/selectItemInfoByName" to {
        obj("itemFullVOList" to slice(onSale().filter { it.s("name").contains(s("name"), true) }.map { item(it) }))
    },
    "api/live/searchLive" to {
        obj("broadcastList" to slice(visibleLives().filter { it.s("name").contains(s("name"), true) }.map { live(it) }))
    },
    "api/live/searchAnchor" to {
        val anchors = db.all("members").filter { it.i("level") >= 10 && it.s("nickName").contains(s("anchorName"), true) }
        obj("liveAnchorInfoList" to slice(anchors.map { anchorInfo(it.l("id")) }))
    },
    "api/live/getReportTypeList" to { obj("list" to db.root.a("reportTypes")) },
    "api/order/auth/allExpress" to { obj("list" to db.root.o("config")!!.o("dictionaries")!!.a("logisticsCompanyList")) },
    "api/order/auth/listByReturnType" to { obj("returnReasonList" to db.all("refundReasons").filter { it.i("returnType") == i("returnType") }) },
)

/** True when version a is above version b ("1.2.10" > "1.2.9"). */
internal fun newer(a: String, b: String): Boolean {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (k in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(k) { 0 } - y.getOrElse(k) { 0 }
        if (d != 0) return d > 0
    }
    return false
}

/** Commodities a buyer can see: shown and on the shelf. */
internal fun Call.onSale() = db.all("commodities").filter { it.b("displayGood") && it.b("shelfGood") }

/** A commodity as the app's Commodity (its SKUs and owner fields stay on the server). */
internal fun item(c: JsonObject) = c.without("skus")

internal fun Call.sku(skuId: Long): Pair<JsonObject, JsonObject> {
    db.all("commodities").forEach { c -> c.objs("skus").firstOrNull { it.l("id") == skuId }?.let { return c to it } }
    fail("商品规格不存在")
}
