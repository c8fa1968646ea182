package com.taozai.miaoxi.sku.model

/**
 * One attribute value of a SKU, e.g. key 颜色 with value 红.
 */
data class SkuAttribute(var key: String = "", var value: String = "")
