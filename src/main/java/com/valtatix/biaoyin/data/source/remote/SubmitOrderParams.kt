package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.BuySku

// 用于提交普通订单
data class SubmitOrderParams(val liveId: Long?, val buySkus: List<BuySku>, val payType: Int, val addressId: Long, val appType: String = App.config().appType())
