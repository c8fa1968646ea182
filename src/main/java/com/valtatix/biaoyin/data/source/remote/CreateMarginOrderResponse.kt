/*
 * Holds payment details for a margin order; virtualOrder may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.PayInfo

data class CreateMarginOrderResponse(
    val virtualOrder: PayInfo?
)
