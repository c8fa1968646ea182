/*
 * Response with an optional message and an optional array of SKU ids. Equals and hashCode compare
 * that array by its contents.
 */
package com.valtatix.biaoyin.data.source.api

data class CheckOrderAddressResponse(
    val message: String?,
    val notReachSkuIds: LongArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CheckOrderAddressResponse

        if (message != other.message) return false
        // Two null arrays count as equal, and a null and a non-null array do not. Otherwise the
        // elements must match in order.
        if (notReachSkuIds != null) {
            if (other.notReachSkuIds == null) return false
            if (!notReachSkuIds.contentEquals(other.notReachSkuIds)) return false
        } else if (other.notReachSkuIds != null) return false

        return true
    }

    override fun hashCode(): Int {
        // A null message or a null array adds 0. If both are null, the hash is 31*0+0 = 0.
        var result = message?.hashCode() ?: 0
        result = 31 * result + (notReachSkuIds?.contentHashCode() ?: 0)
        return result
    }
}
