/*
 * Carries the broadcastList of Live items, which is declared non-null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

data class HomeLiveListResponse(
    val broadcastList: List<Live>
)
