/*
 * Pairs SKU ids with broadcast details for a live application, overriding equals, hashCode and
 * toString so the array is handled by its contents.
 */
package com.valtatix.biaoyin.data.source.api

data class ApplyLiveParams(
    val itemSkuIdList: LongArray,
    val liveBroadcast: ApplyLiveDetail
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApplyLiveParams

        // LongArray compares by reference, so contents are compared instead; two separate arrays
        // both holding 1 and 2 count as equal.
        if (!itemSkuIdList.contentEquals(other.itemSkuIdList)) return false
        if (liveBroadcast != other.liveBroadcast) return false

        return true
    }

    override fun hashCode(): Int {
        var result = itemSkuIdList.contentHashCode()
        result = 31 * result + liveBroadcast.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApplyLiveParams(itemSkuIdList=${itemSkuIdList.contentToString()}, liveBroadcast=$liveBroadcast)"
    }
}
