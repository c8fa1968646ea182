/*
 * Anchor search result holding the matched Attention entries.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Attention

data class SearchAnchorResponse(
        val liveAnchorInfoList: List<Attention>
)
