/*
 * Live search result holding the matched Live entries.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

data class SearchLiveResponse(
        val broadcastList: List<Live>
)
