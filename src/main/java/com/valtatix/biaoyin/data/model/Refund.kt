/*
 * Holds one refund request: its order, item, SKU, prices, return address, logistics and evidence
 * images, and is Serializable so it can be passed around whole. The mutable fields in the body sit
 * outside the constructor, so equals, hashCode, copy and toString ignore them. Computed getters
 * turn returnType, returnStatus and appealStatus into a display label and pick which evidence
 * image source to use.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.splitComma
import java.io.Serializable

/**
 * 退款信息
 */
data class Refund(
    val id: Int = 0,
    val createTime: Long = 0,
    val editTime: Long = 0,
    val itemId: Long = 0,
    val buyerId: Long = 0,
    val skuId: Long = 0,
    val skuValue: String? = "",
    val skuGroupCode: String? = "",
    val supplierId: Long = 0,
    val supplierName: String? = "",
    val itemName: String = "",
    val itemUrl: String = "",
    val orderNo: String = "",
    val subOrderNo: String = "",
    val reason: String? = "",
    val reasonOption: String? = "",
    val checkMessage: String? = "",
    val returnStatus: Int = 0,
    val returnType: Int = 0,
    val sellPrice: Double = 0.0,
    val actualPrice: Double = 0.0,
    val skuCouponPrice: Double = 0.0,
    val returnQuantity: Int = 0,
    val returnGoodsDescription: String? = "",
    val picUrls: String? = "",
    val picUrlList: List<String>? = null,
    val consigneeName: String? = "",
    val returnAddress: String? = "",
    val consigneeMobile: String? = "",
    val buyerName: String? = "",
    val avatar: String? = "",
    val logisticsCompany: String? = "",
    val logisticsCompanyCode: String? = "",
    val logisticsNo: String? = ""
) : Serializable {

    // 不参与构造、equals 与 hashCode 的附加字段
    var returnApply: String? = ""                   // 退款申请信息
    var returnAppealApply: String? = ""             // 申诉信息
    var freightPrice: Double = 0.0                  // 运费
    var appealStatus: Int = 0                       // 申诉状态，1 且退款状态为 -1 时表示平台已介入
    var appealCheckMessage: String? = ""            // 申诉审核回复
    var firstCheckRefuseSurplusTime: Long = 0L      // 一次审核驳回剩余时间

    /** 流程类型：1=仅退款，其他=退货退款 */
    val refundTypeLabel: String get() = if (returnType == 1) "仅退款" else "退货退款"

    /** 完整流程状态标签，平台介入显示特殊文案，无状态文案时显示用户取消 */
    val refundTypeAndStatus: String get() {
        // Comparing the string form with "-1" is the same as returnStatus == -1; intervention
        // needs appealStatus 1 as well.
        val isIntervened = "-1" == returnStatus.toString() && 1 == appealStatus
        var flowStatus = if (isIntervened) "平台已介入" else OrderApi.getRefundStatusLabel(returnStatus)
        // If OrderApi has no label for the status, the label falls back to 用户取消.
        if (flowStatus.isEmpty()) flowStatus = "用户取消"
        // For example, returnType 1 with returnStatus -1 and appealStatus 1 gives "[仅退款]平台已介入".
        return "[$refundTypeLabel]$flowStatus"
    }

    /** 凭证图片列表：优先 picUrlList，否则按逗号拆分 picUrls */
    val refundImages: List<String> get() = when {
        // The check on this line has already ruled out null, so the assertion holds. An empty list
        // falls through to picUrls.
        !picUrlList.isNullOrEmpty() -> picUrlList!!
        // Only used when picUrlList is null or empty; the joined string is split with splitComma.
        !picUrls.isNullOrEmpty() -> picUrls!!.splitComma()
        else -> emptyList()
    }
}
