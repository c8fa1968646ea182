/*
 * Holds five mutable, non-null string fields for a face sign query result.
 */
package com.valtatix.biaoyin.data.source.remote

class QueryFaceSignResult {
    var apiVersion: String = ""
    var orderNo: String = ""
    var sign: String = ""
    var nonce: String = ""
    var faceId: String = ""
}
