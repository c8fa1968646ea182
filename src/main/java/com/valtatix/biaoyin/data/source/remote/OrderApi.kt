/*
 * Wraps the order, payment, refund, logistics and appeal endpoints of OrderService behind one
 * lazily created instance, and holds the status codes and display labels that go with them. Each
 * public method builds a Retrofit call on the current proxy and hands it, with the caller's
 * callback, to execute. Where the callback is typed with the Data wrapper itself, it goes to
 * executeOriginal instead. onHostChanged swaps in a fresh proxy from ApiManager, and calls built
 * after that go through it. The label helpers only map codes to text and touch no network state.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.OrderTransResp
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.RefundReasonResponse
import com.valtatix.biaoyin.data.model.RefundRequest
import com.valtatix.biaoyin.data.model.RefundRequestResponse

class OrderApi private constructor() : ApiExecute() {

    companion object {
        const val KEY_ORDER_STATUS = "orderStatus"

        /**
         * Order status codes are strings, in the same form as the status argument of query and
         * querySubOrder; getStatusLabel turns its Int input into a string with toString before
         * matching.
         */
        const val STATUS_CANCEL = "0"
        const val STATUS_WAIT_PAYMENT = "1"
        const val STATUS_WAIT_SEND_GOODS = "3"
        const val STATUS_WAIT_RECEIVE_GOODS = "7"
        const val STATUS_DEAL_SUCCESSFUL = "15"

        const val STATUS_ALL = ""
        const val STATUS_ALL_LABEL = "全部"

        const val STATUS_CANCEL_LABEL = "交易取消"
        const val STATUS_WAIT_PAYMENT_LABEL = "待付款"
        const val STATUS_WAIT_SEND_GOODS_LABEL = "待发货"
        const val STATUS_WAIT_RECEIVE_GOODS_LABEL = "待收货"
        const val STATUS_DEAL_SUCCESSFUL_LABEL = "交易成功"

        /**
         * Created on the first get() call and reused after that; the private constructor leaves
         * get() as the only way to obtain it.
         */
        private var instance: OrderApi? = null

        fun get(): OrderApi {
            return instance ?: OrderApi().also { instance = it }
        }

        /**
         * Example: 7 becomes "7" and yields the wait-receive label, while any code not listed,
         * including 0 or a value such as 2, falls through to the cancel label.
         */
        fun getStatusLabel(status: Int): String {
            return when (status.toString()) {
                STATUS_WAIT_PAYMENT -> STATUS_WAIT_PAYMENT_LABEL
                STATUS_WAIT_SEND_GOODS -> STATUS_WAIT_SEND_GOODS_LABEL
                STATUS_WAIT_RECEIVE_GOODS -> STATUS_WAIT_RECEIVE_GOODS_LABEL
                STATUS_DEAL_SUCCESSFUL -> STATUS_DEAL_SUCCESSFUL_LABEL
                else -> STATUS_CANCEL_LABEL
            }
        }

        const val PAY_TYPE_ALIPAY = 1
        const val PAY_TYPE_WECHAT = 2

        // 退款类型 仅退款退货/仅退款
        const val REFUND_TYPE_AMOUNT_AND_GOODS = 2
        const val REFUND_TYPE_AMOUNT = 1
        const val REFUND_TYPE_APPEAL = 3

        // 申诉状态
        const val APPEAL_STATUS_NONE = 0        // 未申诉
        const val APPEAL_STATUS_PENDING = 1     // 申诉中
        const val APPEAL_STATUS_REJECTED = -1   // 申诉失败
        const val APPEAL_STATUS_SUCCESS = 3     // 申诉成功
        const val APPEAL_STATUS_COMPLETED = 15  // 申诉完成

        // 退款单状态
        const val REFUND_STATUS_NONE = "0"
        /**
         * Unlike the Int appeal codes, refund codes are strings, so both refund helpers below
         * convert their Int argument with toString; -1 becomes "-1" and matches REJECTED.
         */
        const val REFUND_STATUS_PENDING = "1"
        const val REFUND_STATUS_REJECTED = "-1"
        const val REFUND_STATUS_APPROVAL_REFUND = "3"
        const val REFUND_STATUS_REFUND_SUBMITTED = "7"
        const val REFUND_STATUS_COMPLETED = "15"

        // 退款状态标签
        fun getRefundStatusLabel(status: Int): String {
            // 7 and 15 share one label, and 0 is not listed, so a refund in state 0 gets an empty
            // label here while getRefundStatusButton gives it the refund action text.
            return when (status.toString()) {
                REFUND_STATUS_PENDING -> "审核中"
                REFUND_STATUS_REJECTED -> "退款失败"
                REFUND_STATUS_REFUND_SUBMITTED,
                REFUND_STATUS_COMPLETED -> "已退款"

                REFUND_STATUS_APPROVAL_REFUND -> "退款中"
                else -> ""
            }
        }

        // 退款状态按钮
        fun getRefundStatusButton(status: Int): String {
            // Same mapping as getRefundStatusLabel except that 0 maps to the action text; codes
            // outside the six refund constants return an empty string.
            return when (status.toString()) {
                REFUND_STATUS_PENDING -> "审核中"
                REFUND_STATUS_APPROVAL_REFUND -> "退款中"
                REFUND_STATUS_REFUND_SUBMITTED,
                REFUND_STATUS_COMPLETED -> "已退款"

                REFUND_STATUS_REJECTED -> "退款失败"
                REFUND_STATUS_NONE -> "退款"

                else -> ""
            }
        }
    }

    /**
     * Replaced by onHostChanged, so each method reads this field when it runs instead of keeping
     * its own copy of the proxy.
     */
    private var api: OrderService = createApi()
    private fun createApi(): OrderService {
        return ApiManager.get().create(OrderService::class.java)
    }

    /**
     * Rebuilds the proxy through ApiManager; requests built before this keep the proxy they were
     * built on.
     */
    fun onHostChanged() {
        api = createApi()
    }

    fun query(page: Int, status: String, callback: ApiCallback<OrderListResponse>) {
        execute(api.query(page, status), callback)
    }

    fun querySubOrder(
        page: Int,
        status: String,
        callback: ApiCallback<SubOrderListResponse>
    ) {
        execute(api.querySubOrder(page, status), callback)
    }

    fun cancelOrder(orderNo: String, callback: ApiCallback<Any>) {
        execute(api.cancelOrder(orderNo), callback)
    }

    fun confirmReceipt(subOrderNo: String, callback: ApiCallback<Any>) {
        execute(api.confirmReceipt(subOrderNo), callback)
    }

    /**
     * Goes through executeOriginal because this callback expects the whole Data wrapper rather
     * than just its payload, unlike the execute-based methods.
     */
    fun queryOrderDetail(orderNo: String, callback: ApiCallback<Data<OrderResponse>>) {
        executeOriginal(api.queryOrderDetail(orderNo), callback)
    }

    fun querySubOrderDetail(subOrderNo: String, callback: ApiCallback<Data<OrderResponse>>) {
        executeOriginal(api.querySubOrderDetail(subOrderNo), callback)
    }

    fun payOrder(
        orderNo: String,
        payType: Int,
        callback: ApiCallback<OrderPayResponse>
    ) {
        // The app type is read from App.config() at call time and sent along with the order number
        // and pay type, so callers never supply it.
        execute(api.payOrder(orderNo, payType, App.config().appType()), callback)
    }

    fun previewOrder(
        params: PreviewOrderParams,
        callback: ApiCallback<PreviewOrderResponse>
    ) {
        execute(api.previewOrder(params), callback)
    }

    /**
     * The V2 variants take their own parameter classes and reach separate service methods, but
     * both return PreviewOrderResponse.
     */
    fun previewOrderV2(
        params: PreviewOrderV2Params,
        callback: ApiCallback<PreviewOrderResponse>
    ) {
        execute(api.previewOrderV2(params), callback)
    }

    fun checkPreviewOrderAddress(
        params: PreviewOrderParams,
        callback: ApiCallback<PreviewOrderResponse>
    ) {
        execute(api.checkPreviewOrderAddress(params), callback)
    }

    fun checkPreviewOrderAddressV2(
        params: PreviewOrderV2Params,
        callback: ApiCallback<PreviewOrderResponse>
    ) {
        execute(api.checkPreviewOrderAddressV2(params), callback)
    }

    fun submitOrder(
        params: SubmitOrderParams,
        callback: ApiCallback<OrderPayResponse>
    ) {
        execute(api.submitOrder(params), callback)
    }

    fun submitOrderV2(
        params: SubmitOrderV2Params,
        callback: ApiCallback<OrderPayResponse>
    ) {
        execute(api.submitOrderV2(params), callback)
    }

    fun submitVirtualOrder(
        params: VirtualOrderParams,
        callback: ApiCallback<VirtualOrderResponse>
    ) {
        execute(api.submitVirtualOrder(params), callback)
    }

    // 退款

    fun queryRefundList(page: Int, callback: ApiCallback<Page<Refund>>) {
        execute(api.queryRefundList(page), callback)
    }

    fun queryRefundReason(
        refundType: Int,
        callback: ApiCallback<RefundReasonResponse>
    ) {
        // refundType goes through as an Int, the same form as the REFUND_TYPE constants above.
        execute(api.queryRefundReason(refundType), callback)
    }

    // 申请退款
    fun requestRefund(
        params: RefundRequest,
        callback: ApiCallback<RefundRequestResponse>
    ) {
        execute(api.requestRefund(params), callback)
    }

    /**
     * Progress and cancellation both identify a refund by the pair of SKU id and sub-order number.
     */
    fun queryRefundProgress(
        skuId: Long,
        subOrderNo: String,
        callback: ApiCallback<RefundProgressResponse>
    ) {
        execute(api.queryRefundProgress(skuId, subOrderNo), callback)
    }

    fun cancelRefund(skuId: Long, subOrderNo: String, callback: ApiCallback<Any>) {
        execute(api.cancelRefund(skuId, subOrderNo), callback)
    }

    fun submitExpress(params: SubmitExpressParams, callback: ApiCallback<Any>) {
        execute(api.submitExpress(params), callback)
    }

    fun updateOrderAddress(
        orderNo: String,
        addressId: String,
        callback: ApiCallback<Any>
    ) {
        execute(api.updateOrderAddress(orderNo, addressId), callback)
    }

    fun queryOrderLogistics(
        lastDate: Long?,
        callback: ApiCallback<Data<OrderLogisticsResponse>>
    ) {
        // lastDate may be null and is passed through as is; the callback gets the Data wrapper
        // through executeOriginal.
        executeOriginal(api.queryOrderLogistics(lastDate), callback)
    }

    fun queryLogisticsList(
        subOrderNo: String,
        callback: ApiCallback<OrderLogisticsListResponse>
    ) {
        execute(api.queryLogisticsList(subOrderNo), callback)
    }

    fun queryLogistic(
        subOrderNo: String,
        logisticsNo: String,
        callback: ApiCallback<OrderTransResp>
    ) {
        execute(api.queryLogistic(subOrderNo, logisticsNo), callback)
    }

    fun queryDeliveryCount(callback: ApiCallback<QueryDeliveryCountResponse>) {
        execute(api.queryDeliveryCount(), callback)
    }

    /**
     * 查询所有物流公司
     */
    fun queryAllLogisticsCompany(callback: ApiCallback<QueryLogisticsCompanyResponse>) {
        execute(api.queryAllLogisticsCompany(), callback)
    }

    /**
     * 用户申诉
     */
    fun userAppeal(params: AppealParams, callback: ApiCallback<Any>) {
        execute(api.userAppeal(params), callback)
    }

    /**
     * 商户申诉
     */
    fun supplierAppeal(params: AppealParams, callback: ApiCallback<Any>) {
        // Takes the same AppealParams as userAppeal; only the service method differs.
        execute(api.supplierAppeal(params), callback)
    }

    /**
     * 退款流水
     */
    fun queryNegotiationDetail(
        subOrderNo: String,
        skuId: Long,
        callback: ApiCallback<NegotiationDetailResponse>
    ) {
        // Argument order here is sub-order number first, then SKU id, the reverse of
        // queryRefundProgress and cancelRefund.
        execute(api.queryNegotiationDetail(subOrderNo, skuId), callback)
    }

}
