/*
 * Pairs the previewed order with the result of checking its address, and either part may be null.
 */
package com.valtatix.biaoyin.data.source.remote

data class PreviewOrderResponse(
    /**
     * 订单信息
     */
    val previewOrder: PreviewOrder?,
    /**
     * 地址校验信息
     */
    val addressCheckInfo: CheckOrderAddressResponse?,
)
