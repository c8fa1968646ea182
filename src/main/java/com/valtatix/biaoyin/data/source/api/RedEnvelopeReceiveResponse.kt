/*
 * Response body holding a single receive record, which is nullable and must be checked before use.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeReceiveInfo

data class RedEnvelopeReceiveResponse(
    val redbagMemberDO: RedEnvelopeReceiveInfo?,
)
