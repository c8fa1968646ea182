/*
 * Mutable refund request filled field by field; its lists start empty rather than null.
 */
package com.valtatix.biaoyin.data.model

class RefundRequest {
    var returnType: Int = 0
    var orderNo: String = ""
    var reasonOption: String = ""
    var reason: String = ""
    var pics: List<String> = ArrayList()
    var skuList: List<RefundRequestSku> = ArrayList()
}
