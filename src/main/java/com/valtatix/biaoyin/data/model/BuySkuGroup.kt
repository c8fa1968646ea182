/*
 * Serializable per-supplier batch of SKUs with optional coupon and remark.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

class BuySkuGroup(val supplierId: Long, val skus: MutableList<BuySku>): Serializable{

    var couponMemberId: Long? = null
    var remark: String? = null
}
