/*
 * Immutable live-broadcast details, where address, secretStatus and password may be left out and
 * default to null, zero and null.
 */
package com.valtatix.biaoyin.data.source.remote

data class ApplyLiveDetail(
    val name: String,
    val headImgUrl: String,
    val informationData: String?,
    val isReservation: Int,
    val startTime: Long?,
    val direction: Int,
    val address: String? = null,
    val secretStatus: Int = 0,
    val password: String? = null
)
