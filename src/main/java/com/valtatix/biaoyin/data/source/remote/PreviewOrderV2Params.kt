package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.BuySkuGroup
import java.io.Serializable

/**
 * V2 试算报价 / 校验地址参数：按店铺分组的购买 SKU 和收货地址。作为 Intent extra 传给确认订单页。
 */
class PreviewOrderV2Params : Serializable {
    var addressId: Long? = null
    var buySkus: List<BuySkuGroup>? = null
}
