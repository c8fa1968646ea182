/*
 * Holds the payment result from payOrder and submitOrderV2, made of a nullable PayInfo and a code.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.PayInfo

data class OrderPayResponse(
    val preview: PayInfo?,
    val code: String?,
)
