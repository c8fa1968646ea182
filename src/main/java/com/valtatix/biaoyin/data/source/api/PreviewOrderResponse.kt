package com.valtatix.biaoyin.data.source.api

/**
 * 订单预览
 */
data class PreviewOrderResponse(
    val previewOrder: PreviewOrder?,
    val addressCheckInfo: CheckOrderAddressResponse?
)
