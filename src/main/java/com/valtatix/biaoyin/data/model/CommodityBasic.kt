/*
 * Holds mutable commodity fields with defaults, so an instance can be built empty and then filled;
 * it is Serializable for Java serialization. The defaults leastBuyNum 1 and maxBuyNum 0 both count
 * as no limit in buyLimitDesc.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

open class CommodityBasic : Serializable {
    var name: String = ""
    var picUrl: String? = ""
    var picUrls: String? = ""
    var context: String? = ""
    var itemDetail: String? = ""
    var leastBuyNum: Int = 1

    var maxBuyNum = 0
    var showPrice: Double = 0.0
    var salePrice: Double = 0.0
    var commissionPercent: Int = 0
    var liveCommissionPercent: Int = 0

    var returnAddressId: Long = 0
    var freightTemplateId: Long = 0
    var storageNum: Int = 0
    var flag: Boolean = false
    var supplierCategoryId1: Long = 0
    var supplierCategoryId2: Long = 0
}
