/*
 * Pairs an array of SKU ids with live details and overrides equality and hashing, because a
 * LongArray otherwise compares by reference.
 */
package com.valtatix.biaoyin.data.source.remote

data class ApplyLiveParams(
    val itemSkuIdList: LongArray,
    val liveBroadcast: ApplyLiveDetail
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or an object of a different class is never equal.
        if (javaClass != other?.javaClass) return false

        other as ApplyLiveParams

        if (!itemSkuIdList.contentEquals(other.itemSkuIdList)) return false
        if (liveBroadcast != other.liveBroadcast) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode matches contentEquals, so equal instances always share a hash.
        var result = itemSkuIdList.contentHashCode()
        result = 31 * result + liveBroadcast.hashCode()
        return result
    }
}
