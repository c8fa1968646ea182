package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.BuySkuGroup

// 用于提交支持优惠券订单
data class SubmitOrderV2Params(val liveId: Long?, val buySkus: List<BuySkuGroup>, val payType: Int, val addressId: Long, val platformCouponMemberId: Long, val appType: String = App.config().appType())
