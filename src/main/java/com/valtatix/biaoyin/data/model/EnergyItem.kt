package com.valtatix.biaoyin.data.model

/**
 * 能量值明细
 */
data class EnergyItem(
    val createTime: Long,
    val allowance: Long,
    val title: String?
)
