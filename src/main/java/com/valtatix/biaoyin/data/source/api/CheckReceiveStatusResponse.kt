/*
 * Response pairing red envelope info and receive info, both possibly null, with a non-null
 * helpFlag.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeInfo
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeReceiveInfo

data class CheckReceiveStatusResponse(
    val redbagDO: RedEnvelopeInfo?,
    val redbagMemberDO: RedEnvelopeReceiveInfo?,
    val helpFlag: Boolean
)
