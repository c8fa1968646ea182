package com.taozai.miaoxi.sku

import com.taozai.miaoxi.sku.model.Sku
import com.taozai.miaoxi.sku.model.SkuAttribute

/**
 * What SkuSelectScrollView reports as the user taps attribute values.
 */
interface OnSkuListener {
    /** A value was cleared, so no SKU is chosen. */
    fun onUnselected(unselectedAttribute: SkuAttribute?)

    /** A value was picked while other attributes are still open. */
    fun onSelect(selectAttribute: SkuAttribute?)

    /** Every attribute has a value and together they name this SKU. */
    fun onSkuSelected(sku: Sku?)
}
