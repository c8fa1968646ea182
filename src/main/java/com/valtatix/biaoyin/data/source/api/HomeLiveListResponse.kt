/*
 * Holds an optional list of Live broadcasts from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

data class HomeLiveListResponse(
    val broadcastList: List<Live>?
)
