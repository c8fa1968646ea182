/*
 * Turns backend error-code strings into yes/no checks. Each check compares the code with one
 * private constant and returns false for null. Two further codes, "-1" and "-2", are exposed as
 * public constants and have no check function.
 */
package com.valtatix.biaoyin.data.manager

/**
 * 业务错误代码管理类
 */
object ErrorCodeManager {
    private const val ERROR_CODE_TOKEN_INVALID = "CE-005" // Token失效

    private const val ERROR_CODE_START_LIVE_NOT_CERTIFICATION = "2010" // 开启直播 (或其他业务需要) 请先完成实名认证

    private const val ERROR_CODE_UNSUPPORTED_ADDRESS = "2013" // 校验地址返回：2013：不支持该地址，请选择其他地址

    private const val ERROR_CODE_EXIST_LIVE_COUPON_ACTIVITY = "20011"

    const val ERROR_CODE_CAPTURE = "-1"

    const val ERROR_CODE_NOT_CAPTURE = "-2"

    fun isTokenInvalid(code: String?) : Boolean {
        return code != null && ERROR_CODE_TOKEN_INVALID == code
    }

    fun isNotNameCertification(code: String?) : Boolean {
        return code != null && ERROR_CODE_START_LIVE_NOT_CERTIFICATION == code
    }

    fun isUnsupportedAddress(code: String?) : Boolean {
        return code != null && ERROR_CODE_UNSUPPORTED_ADDRESS == code
    }

    fun isExistLiveCouponActivity(code: String?) : Boolean {
        return code != null && ERROR_CODE_EXIST_LIVE_COUPON_ACTIVITY == code
    }

}
