/*
 * One report type: a numeric code with an optional name that defaults to an empty string.
 */
package com.valtatix.biaoyin.data.source.api

data class ReportType(
    val reportType: Int,
    val reportTypeName :String? = ""
)
