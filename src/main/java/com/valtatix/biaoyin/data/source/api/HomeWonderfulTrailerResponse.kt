/*
 * Holds an optional list of reserved Live broadcasts from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

data class HomeWonderfulTrailerResponse(
    val reservationLiveBroadList: List<Live>?
)
