/*
 * Mutable holder of three strings that start empty and are set after construction.
 */
package com.valtatix.biaoyin.data.source.remote

class BindAlipayParams {
    var name: String = ""
    var bankcardNo: String = ""
    var verificationCode: String = ""
}
