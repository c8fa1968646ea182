/*
 * Carries the anchorInfoList of Attention items taken from a response.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Attention

data class HomeAttentionListResponse(val anchorInfoList: List<Attention>)
