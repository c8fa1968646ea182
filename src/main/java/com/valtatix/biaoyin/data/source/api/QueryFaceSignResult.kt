package com.valtatix.biaoyin.data.source.api

/**
 * Five mutable string fields set after construction; equality is by identity.
 */
class QueryFaceSignResult {
    var apiVersion: String = ""
    var orderNo: String = ""
    var sign: String = ""
    var nonce: String = ""
    var faceId: String = ""
}
