/*
 * Wraps the nullable list of report types for a live report query.
 */
package com.valtatix.biaoyin.data.source.remote

data class QueryLiveReportTypeResponse(
    val list: List<ReportType>?
)
