/*
 * Mutable, Serializable holder of shipping details for one sub-order and SKU, set field by field.
 */
package com.valtatix.biaoyin.data.source.api

import java.io.Serializable

class SubmitExpressParams: Serializable {
    /**
     * Numbers start at 0 and strings empty until a caller sets them.
     */
    var skuId: Long = 0
    var time: Long = 0
    var subOrderNo: String = ""
    var logisticsCompany: String = ""
    var logisticsCompanyCode: String = ""
    var logisticsNo: String = ""
}
