/*
 * A report category: numeric type plus a nullable display name with a default.
 */
package com.valtatix.biaoyin.data.source.remote

data class ReportType(
        val reportType: Int,
        val reportTypeName: String? = ""
)
