package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

/** 供应商的详细信息类 */
data class SupplierDetailResponse (
    val itemList: List<Commodity>?,
    val supplier: SupplierInfo?
)
