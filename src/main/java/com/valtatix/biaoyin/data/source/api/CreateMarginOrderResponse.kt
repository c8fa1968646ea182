/*
 * Response model whose only field, virtualOrder, is a nullable PayInfo.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.PayInfo

data class CreateMarginOrderResponse(
    val virtualOrder: PayInfo?
)
