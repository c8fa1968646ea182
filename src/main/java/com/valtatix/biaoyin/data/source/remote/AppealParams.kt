/*
 * Mutable appeal and proof fields, each with a default, so an instance is built empty and then
 * filled.
 */
package com.valtatix.biaoyin.data.source.remote

class AppealParams {
    var skuId: Long = 0
    var subOrderNo: String = ""
    var appealReason: String = ""
    var appealContent: String = ""
    var appealPicUrls: String = ""
    var proofReason: String = ""
    var proofContent: String = ""
    var proofPicUrls: String = ""
}
