/*
 * Response model whose single nullable field, redBagPayInfo, holds a RedEnvelopePayInfo.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopePayInfo

data class CreateRedEnvelopeResponse(
    val redBagPayInfo: RedEnvelopePayInfo?
)
