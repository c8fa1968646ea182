/*
 * Wraps the summary returned when a live ends; the summary may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveEndSummary

data class LiveEndResponse(
    val live: LiveEndSummary?
)
