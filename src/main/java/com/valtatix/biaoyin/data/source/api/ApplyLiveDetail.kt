/*
 * Describes the broadcast in a live application; address, secretStatus (0 by default) and password
 * may be omitted.
 */
package com.valtatix.biaoyin.data.source.api

data class ApplyLiveDetail(
    val name: String,
    val headImgUrl: String,
    val informationData: String?,
    val isReservation: Int,
    val startTime: Long?, // 预约时间
    val direction: Int,// 直播方向，横屏或竖屏

    val address: String? = null,
    val secretStatus: Int = 0, // 是否加密
    val password: String? = null
)
