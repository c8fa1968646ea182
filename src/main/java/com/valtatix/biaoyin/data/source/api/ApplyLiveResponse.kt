/*
 * Response body holding a Live object that may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

data class ApplyLiveResponse(val liveBroadcast: Live?)
