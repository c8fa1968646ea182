package com.valtatix.biaoyin.data.source.api

/**
 * Wraps a nullable list of ReportType; callers must null-check before iterating.
 */
data class QueryLiveReportTypeResponse(
    val list: List<ReportType>?,
)
