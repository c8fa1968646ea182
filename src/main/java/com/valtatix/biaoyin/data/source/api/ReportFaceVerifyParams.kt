/*
 * Mutable holder of four string fields, each starting empty until it is assigned.
 */
package com.valtatix.biaoyin.data.source.api

class ReportFaceVerifyParams {
    var nonce: String = ""
    var name: String = ""
    var identityCard: String = ""
    var orderNo: String = ""
}
