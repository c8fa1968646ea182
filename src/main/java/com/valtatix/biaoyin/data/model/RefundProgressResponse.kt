/*
 * Bundles the parts of a refund's progress, each of which may be null.
 */
package com.valtatix.biaoyin.data.model

data class RefundProgressResponse(
    val orderReturnDetail: Refund?,
    val returnAddress: SupplierAddress?,
    val refundLogisticsInfo: TransportDetail?,
    val orderReturnAppealDO: RefundAppealDetail?
)
