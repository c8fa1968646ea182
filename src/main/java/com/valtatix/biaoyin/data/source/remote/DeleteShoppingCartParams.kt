/*
 * Carries cart ids in a LongArray and replaces the data-class equals and hashCode so both follow
 * the array contents.
 */
package com.valtatix.biaoyin.data.source.remote

data class DeleteShoppingCartParams (
    val cartIds: LongArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteShoppingCartParams

        if (!cartIds.contentEquals(other.cartIds)) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches contentEquals, so equal params hash alike.
        return cartIds.contentHashCode()
    }
}
