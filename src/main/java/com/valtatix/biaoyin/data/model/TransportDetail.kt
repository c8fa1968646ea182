/*
 * One logistics record for a sub-order, with optional tracking detail.
 */
package com.valtatix.biaoyin.data.model

class TransportDetail(
    val createTime: Long,
    val editTime: Long,
    val id: Int,
    val lastUpdateDate: Long,
    val logisticsCompany: String,
    val logisticsCompanyCode: String,
    val logisticsDetail: OrderTransResp.TransList?,
    val logisticsNo: String,
    val received: Boolean,
    val skuId: Int,
    val subOrderNo: String,
    val subscript: Boolean
) {
    var needSku: Boolean = false


    /**
     * False if the detail, its last result or its data is null, or if the data is empty. True only
     * when at least one entry exists.
     */
    fun existsLogisticsDetail(): Boolean {
        return logisticsDetail?.lastResult?.data?.isNotEmpty() == true
    }

}
