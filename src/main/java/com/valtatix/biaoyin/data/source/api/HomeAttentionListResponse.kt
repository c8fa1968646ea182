/*
 * Holds an optional list of Attention entries from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Attention

data class HomeAttentionListResponse(
    val anchorInfoList: List<Attention>?
)
