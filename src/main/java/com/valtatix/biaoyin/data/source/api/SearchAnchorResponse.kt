/*
 * Response body for searchAnchor, whose list of Attention entries is declared non-null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Attention

data class SearchAnchorResponse(
    val liveAnchorInfoList: List<Attention>
)
