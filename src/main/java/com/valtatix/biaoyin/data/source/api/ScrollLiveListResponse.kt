/*
 * Response body carrying a nullable list of Live entries, so callers must handle a null list.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

data class ScrollLiveListResponse(
    val liveBroadList: List<Live>?,
)
