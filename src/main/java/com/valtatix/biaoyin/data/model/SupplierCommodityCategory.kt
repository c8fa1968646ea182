/*
 * A category node whose supplierCategoryTreeVOS children form a tree; the class never checks pid
 * or level against it.
 */
package com.valtatix.biaoyin.data.model

class SupplierCommodityCategory {
    var id: Long = 0
    var itemCategoryId: Long = 0
    var name: String = ""
    var flag: Boolean = false

    var serviceTypes: String? = ""
    var pid: Long = 0

    var level: Int = 0
    var picUrl: String? = ""
    var choosable: Boolean = false

    var supplierCategoryTreeVOS: List<SupplierCommodityCategory>? = null
}
