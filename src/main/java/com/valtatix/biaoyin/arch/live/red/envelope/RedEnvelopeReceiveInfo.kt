/*
 * Holds one received share of a red envelope, with the receiver's id, amount, time, name and
 * picture.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

data class RedEnvelopeReceiveInfo(
    val id: Long,
    val redbagId: Long,

    val receiveTime: Long,
    val receiveMid: Long,
    val receivePrice: Double,

    val receiveName: String?,
    val receiveUserPic: String?
)
