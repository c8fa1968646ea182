/*
 * Face verification report request whose four string fields are mutable and set after
 * construction.
 */
package com.valtatix.biaoyin.data.source.remote

class ReportFaceVerifyParams {
    var nonce: String = ""
    var name: String = ""
    var identityCard: String = ""
    var orderNo: String = ""
}
