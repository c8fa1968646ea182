/*
 * Returned by submitOrder, submitOrderV2 and payOrder, with an optional PayInfo preview and an
 * optional code.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.PayInfo

data class OrderPayResponse(val preview: PayInfo?, val code: String?)
