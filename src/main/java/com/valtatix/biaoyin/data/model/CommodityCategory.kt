/*
 * Serializable together with its children list, so a whole category subtree serializes as one
 * object.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

/**
 * 商品分类，children 为下一级分类（同一类型，可多级嵌套）。
 */
class CommodityCategory : Serializable {
    var id: Long = 0
    var name: String = ""
    var picUrl: String? = ""
    var children: List<CommodityCategory>? = null
}
