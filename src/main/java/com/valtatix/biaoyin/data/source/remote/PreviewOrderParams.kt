/*
 * Request body for previewing an order built from the chosen SKUs, and it is Serializable so it
 * can be stored or passed as a whole.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.BuySku
import java.io.Serializable

data class PreviewOrderParams(
    val buySkus: List<BuySku>,
) : Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var addressId: Long? = null
}
