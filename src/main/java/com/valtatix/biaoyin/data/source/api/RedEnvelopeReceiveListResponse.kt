/*
 * Response body that pairs one red envelope's details with its list of receive records, either of
 * which may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeInfo
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeReceiveInfo

data class RedEnvelopeReceiveListResponse(
    val redbagDO: RedEnvelopeInfo?,
    val redbagMemberDOS: List<RedEnvelopeReceiveInfo>?,
)
