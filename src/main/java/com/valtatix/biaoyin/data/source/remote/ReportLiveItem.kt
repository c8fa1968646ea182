/*
 * Mutable live report details, sent as the report field of ReportLiveParams.
 */
package com.valtatix.biaoyin.data.source.remote

class ReportLiveItem {
    var liveId: Long = 0L
    var reportType: Int = 0
    var reportProofs: String = ""
    var reportCause: String = ""
}
