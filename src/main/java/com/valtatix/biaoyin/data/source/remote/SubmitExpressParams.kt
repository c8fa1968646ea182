/*
 * Mutable, Serializable holder of logistics details for one sub-order SKU, set field by field.
 */
package com.valtatix.biaoyin.data.source.remote

import java.io.Serializable

class SubmitExpressParams : Serializable {
    var skuId: Long = 0
    var logisticsNo: String = ""
    var logisticsCompany: String = ""
    var logisticsCompanyCode: String = ""
    var subOrderNo: String = ""
    var time: Long = 0
}
