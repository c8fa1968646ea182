/*
 * Pairs a liveId with SKU ids, overriding equals and hashCode so that the same id and the same
 * array contents compare equal.
 */
package com.valtatix.biaoyin.data.source.remote

data class BatchUpCommodityParams(
    val liveId: Long,
    val itemSkuIdList: LongArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BatchUpCommodityParams

        // The cheap Long comparison runs before the array scan.
        if (liveId != other.liveId) return false
        if (!itemSkuIdList.contentEquals(other.itemSkuIdList)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = liveId.hashCode()
        result = 31 * result + itemSkuIdList.contentHashCode()
        return result
    }
}
