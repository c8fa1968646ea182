/*
 * Carries a refund flow list that may be null, not only empty.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.NegotiationDetail

data class NegotiationDetailResponse(val orderReturnFlow: List<NegotiationDetail>?)
