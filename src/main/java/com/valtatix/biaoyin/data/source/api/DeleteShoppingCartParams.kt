/*
 * Carries cart ids as a LongArray, with instances compared by array contents rather than by
 * reference.
 */
package com.valtatix.biaoyin.data.source.api

data class DeleteShoppingCartParams(
    val cartIds: LongArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteShoppingCartParams

        if (!cartIds.contentEquals(other.cartIds)) return false

        return true
    }

    /**
     * Uses contentHashCode so that instances that are equal under contentEquals also hash alike.
     */
    override fun hashCode(): Int {
        return cartIds.contentHashCode()
    }
}
