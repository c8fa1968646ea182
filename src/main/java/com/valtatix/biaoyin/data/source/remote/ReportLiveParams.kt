/*
 * Wraps one ReportLiveItem as the report field of the live report request.
 */
package com.valtatix.biaoyin.data.source.remote

data class ReportLiveParams(
        val report: ReportLiveItem
)
