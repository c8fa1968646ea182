/*
 * Holds the reply to an order address check: a message and the IDs of SKUs that cannot be
 * delivered. Equality and hashing use the array's contents, so two replies listing the same IDs
 * compare equal.
 */
package com.valtatix.biaoyin.data.source.remote

/**
 * 检查地址响应
 */
data class CheckOrderAddressResponse(
    val message: String?,
    val notReachSkuIds: LongArray? //无法送达的商品的id
) {

    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CheckOrderAddressResponse

        if (message != other.message) return false
        // Two null arrays count as equal, but a null array never equals a non-null one, even an
        // empty one.
        if (notReachSkuIds != null) {
            if (other.notReachSkuIds == null) return false
            if (!notReachSkuIds.contentEquals(other.notReachSkuIds)) return false
        } else if (other.notReachSkuIds != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        // A null message or array adds 0, so content-equal instances give the same hash, as equals
        // requires.
        result = 31 * result + (notReachSkuIds?.contentHashCode() ?: 0)
        return result
    }
}
