/*
 * Describes a product listed in a live room, with prices and tags set after construction. Its raw
 * ids and names stay private, so callers read them through fallback accessors.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

data class LiveCommodity(
        private val id: Long?/*直播间商品id*/,
        private val itemId: Long?/*商品id*/,
        private val itemName: String?/*直播间商品名*/,
        private val name: String?/*商品名*/,
        val editTime: Long,
        val createTime: Long,
        val liveId: Long,
        val orderNum: Int,
        val picUrl: String?
) : Serializable {
    var salePrice: Double = 0.0 //销售价
    var showPrice: Double = 0.0 //展示价
    var shareAwardPrice: Double = 0.0 //直播间分享奖励

    /**
     * Returns itemId if it is positive, then id if it is positive, else 0. For example, a null
     * itemId and an id of 7 give 7.
     */
    fun commodityId(): Long { // 优先商品id，其次直播间商品id
        return if (itemId ?: 0 > 0) {
            itemId ?: 0
        } else if (id ?: 0 > 0) {
            id ?: 0
        } else {
            0
        }
    }

    /**
     * Prefers a non-empty itemName, then name, and returns an empty string when both are null or
     * empty.
     */
    fun commodityName(): String {
        return if ((itemName?.length ?: 0) > 0) {
            itemName ?: ""
        } else if ((name?.length ?: 0) > 0) {
            name ?: ""
        } else {
            ""
        }
    }

    var itemTagList: IntArray? = null //营销标签
}
