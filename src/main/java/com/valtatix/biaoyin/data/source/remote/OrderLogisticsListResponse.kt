package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SubOrder

/**
 * 物流查询
 */
data class OrderLogisticsListResponse(val orderLogistics: SubOrder?)
