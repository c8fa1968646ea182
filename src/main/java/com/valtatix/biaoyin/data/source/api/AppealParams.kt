/*
 * Mutable appeal form filled in field by field after construction; every field starts as zero or
 * empty.
 */
package com.valtatix.biaoyin.data.source.api

class AppealParams {
    var skuId: Long = 0L
    var subOrderNo: String = ""
    var appealReason: String = ""
    var appealContent: String = ""
    var appealPicUrls: String = ""
    var proofReason: String = ""
    var proofContent: String = ""
    var proofPicUrls: String = ""
}
