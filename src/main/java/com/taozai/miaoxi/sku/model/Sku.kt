package com.taozai.miaoxi.sku.model

/**
 * One purchasable variant: its attribute values (e.g. 颜色=红, 尺码=XL), stock and prices (in thousandths).
 */
class Sku {
    var id: String = ""
    var mainImage: String? = null
    var stockQuantity: Int = 0
    var inStock: Boolean = false
    var originPrice: Long = 0
    var sellingPrice: Long = 0
    var attributes: List<SkuAttribute> = emptyList()
}
