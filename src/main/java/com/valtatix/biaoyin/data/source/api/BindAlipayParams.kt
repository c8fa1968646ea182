/*
 * Parameters for binding Alipay: a name, a card number and a verification code.
 */
package com.valtatix.biaoyin.data.source.api

/**
 * 提交绑定支付宝的参数
 */
class BindAlipayParams {

    var name: String = ""
    var bankcardNo: String = ""
    var verificationCode: String = ""
}
