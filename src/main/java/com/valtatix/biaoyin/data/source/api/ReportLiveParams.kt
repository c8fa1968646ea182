/*
 * Request body that wraps a single ReportLiveItem under the report field.
 */
package com.valtatix.biaoyin.data.source.api

data class ReportLiveParams(
    val report: ReportLiveItem
)
