/*
 * Pairs an addressId with buySkus, and the overrides make equality depend on array contents rather
 * than array identity.
 */
package com.valtatix.biaoyin.data.source.remote

data class CheckOrderAddressParams(
    val addressId: Long,
    val buySkus: LongArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CheckOrderAddressParams

        if (addressId != other.addressId) return false
        if (!buySkus.contentEquals(other.buySkus)) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: addressId 5 and buySkus [1] give 31 * 5 + 32 = 187, and equal contents always
        // give equal hashes.
        var result = addressId.hashCode()
        result = 31 * result + buySkus.contentHashCode()
        return result
    }
}
