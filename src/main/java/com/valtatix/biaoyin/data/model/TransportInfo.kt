/*
 * A tracking query result, made of timestamped steps.
 */
package com.valtatix.biaoyin.data.model

class TransportInfo(
    val com: String,
    val comName: String,
    val ischeck: String,
    val data: List<TransData>?,
    val message: String,
    val nu: String,
    val status: String
) {

    class TransData(
        val context: String,
        val areaCode: String,
        val areaName: String,
        val ftime: String,
        val time: String,
        val status: String
    ) {

        /**
         * Not a constructor field, so it stays false until set after construction.
         */
        var isFirst = false
    }
}
