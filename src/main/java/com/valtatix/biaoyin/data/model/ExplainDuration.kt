/*
 * Immutable record pairing an itemId with a liveId, plus timestamps and itemTime.
 */
package com.valtatix.biaoyin.data.model

data class ExplainDuration(
    val createTime: Long,
    val editTime: Long,
    val id: Long,
    val itemId: Long,
    val liveId: Long,
    val itemTime: Int
)
