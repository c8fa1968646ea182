/*
 * Holds a nullable Live and, as a data class, compares by value.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

data class ApplyLiveResponse(
    val liveBroadcast: Live?
)
