/*
 * Order request data: optional live id, grouped SKUs, payment type and address id.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.BuySkuGroup

/**
 * If appType is omitted, it is read from App.config() when the instance is built.
 */
data class SubmitOrderV2Params(
    val liveId: Long?,
    val buySkus: List<BuySkuGroup>,
    val payType: Int,
    val addressId: Long,
    val appType: String = App.config().appType()
)
