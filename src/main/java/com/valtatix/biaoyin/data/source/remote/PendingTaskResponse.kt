/*
 * Holds the supplier's pending deposit task from a server reply, or null when none is sent.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SupplierPendingTask

data class PendingTaskResponse(
    val depositTaskVO: SupplierPendingTask?,
)
