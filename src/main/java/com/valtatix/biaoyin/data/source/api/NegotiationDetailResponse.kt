/*
 * Wraps negotiation details under orderReturnFlow; the list may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.NegotiationDetail

data class NegotiationDetailResponse(
    val orderReturnFlow: List<NegotiationDetail>?,
)
