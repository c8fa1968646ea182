/*
 * Pairs a liveId with a list of SKU ids. Equality and hashing compare the array by its contents.
 */
package com.valtatix.biaoyin.data.source.api

data class BatchUpCommodityParams(
    val liveId: Long,
    val itemSkuIdList: LongArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BatchUpCommodityParams

        if (liveId != other.liveId) return false
        // contentEquals makes two instances equal when their ids match element by element, in the
        // same order. Plain array equality would compare identity instead.
        if (!itemSkuIdList.contentEquals(other.itemSkuIdList)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = liveId.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals.
        result = 31 * result + itemSkuIdList.contentHashCode()
        return result
    }
}
