/*
 * Holds one nullable SupplierPendingTask under the depositTaskVO field.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SupplierPendingTask

data class PendingTaskResponse(
    val depositTaskVO: SupplierPendingTask?,
)
