/*
 * Request body for reporting chat content within a live, tagged with an integer user type.
 */
package com.valtatix.biaoyin.data.source.api

data class ReportChatMessageParams(
    val liveId: Long,
    val content: String,
    val userType: Int
)
