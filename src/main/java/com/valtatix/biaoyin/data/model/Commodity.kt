/*
 * Describes a commodity by adding ids, counters, flags and JSON strings to the shared
 * CommodityBasic fields. Banner lists put an optional .mp4 video ahead of comma-split image URLs.
 * skuGroup and itemFeatures are parsed with Gson into typed lists each time they are requested.
 * Because it is a data class, the generated equals and hashCode cover only the constructor
 * properties, not the body or inherited vars.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.ui.user.UserManager
import com.google.gson.reflect.TypeToken

data class Commodity (
    val id: Long,
    val supplierName: String?,
    val brandId: Long,
    val whId: Long,
    val catId: Long,
    val catId1: Long,
    val catId2: Long,
    val commentNum: Int,
    val createTime: Long,
    val displayGood: Boolean,
    val editTime: Long,
    val favoriteNum: Int,
    val itemNo: String?,
    val itemType: Int,
    val platformType: Int,
    val sellNum: Int,
    val virtualNum: Int,
    val selfSupport: Boolean,
    val serviceTypes: String?,
    val shelfGood: Boolean,
    val storeWarnNum: Int,
    val unitCode: String?,
    val weight: Int,
    val skuGroup: String?,
    val itemFeatures: String?):CommodityBasic(){

    var supplierId: Long = 0
    /**商品标签列表*/
    var itemTagList: IntArray? = null
    /**体验金返利*/
    var subsidyPrice: Double = 0.0
    /**分享商品的奖励*/
    var shareAwardPrice:Double = 0.0
    /**分钱奖励金额*/
    var shareCommissionPrice:Double = 0.0
    /**视频路径*/
    var videoUrl:String? = null

    fun existsVideoBanner():Boolean{
        // A null URL, an empty URL or one not ending in .mp4 returns false; the check ignores
        // case, so "A.MP4" passes.
        return videoUrl?.run { false == isNullOrEmpty() && endsWith(".mp4", true) } ?: false
    }

    /**
     * The video goes first so that it becomes the first banner, followed by the images; a new list
     * is built on each access.
     */
    val bannerFullItems: List<String> get() {
        val list = ArrayList<String>()
        videoUrl?.run {
            if (existsVideoBanner()) list.add(this)
        }
        val items = bannerImageItems
        list.addAll(items)
        return list
    }

    val bannerImageItems: List<String> get() {
        val list = ArrayList<String>()
        picUrls?.run {
            if (isNotEmpty()) {
                // picUrls holds comma-separated URLs; when it is null or empty, the result is an
                // empty list.
                list.addAll(splitComma())
            }
        }
        return list
    }

    fun convertSkuGroup():List<CommoditySkuGroup>{
        return try {
            GSON.fromJson<List<CommoditySkuGroup>>(skuGroup, object : TypeToken<List<CommoditySkuGroup>>() {}.type)
        }catch (e:Exception){
            e.printStackTrace()
            ArrayList()
        }
    }

    fun convertFeatures():List<CommodityFeature>{
        return try {
            GSON.fromJson<List<CommodityFeature>>(itemFeatures,object :TypeToken<List<CommodityFeature>>(){}.type)
        }catch (e:Exception){
            ArrayList()
        }
    }

    fun shareDesc():String{
        // Reads the logged-in user's nickname at the moment of the call.
        return "「${UserManager.get().getUser()?.nickName}」给您推荐一款今年必买好货！~"
    }

    override fun toString(): String {
        return toJson()
    }

    companion object{
        /**
         * 商品标签：最新
         */
        const val TAG_NEW = 0
        /**
         * 商品标签：精选
         */
        const val TAG_SPECIAL = 1

        /**
         * A value of 1 or less means no limit. For example, (2, 5) gives both parts, (1, 5) gives
         * only the cap, and (1, 0) gives an empty string.
         */
        fun buyLimitDesc(leastBuyNum:Int, maxBuyNum:Int):String{
            return when{
                leastBuyNum > 1 && maxBuyNum > 1 -> "起购数量$leastBuyNum，限购数量$maxBuyNum"
                leastBuyNum > 1 -> "起购数量$leastBuyNum"
                maxBuyNum > 1 -> "限购数量$maxBuyNum"
                else -> ""
            }
        }
    }
}
