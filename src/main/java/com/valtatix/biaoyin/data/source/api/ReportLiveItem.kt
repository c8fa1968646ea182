/*
 * Mutable report details for a live, with numeric fields defaulting to 0 and text fields to empty.
 */
package com.valtatix.biaoyin.data.source.api

class ReportLiveItem {
    var liveId:Long = 0
    var reportType:Int = 0
    var reportProofs:String= ""
    var reportCause:String= ""
}
