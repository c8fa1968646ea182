/*
 * Declares the order, refund, logistics and appeal endpoints as Retrofit suspend methods, and adds
 * a companion holding status codes, label helpers and a cached client. Each call is a POST.
 * Methods marked FormUrlEncoded send their Field arguments as form pairs. The others send one Body
 * object, which the client's converter serializes. Every result comes back inside a Data wrapper.
 * Callers reach the endpoints through get(), which builds the proxy through ApiManager on first
 * use and reuses it afterwards. Status values read from responses can be turned into display text
 * by the helpers.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.OrderTransResp
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.RefundReasonResponse
import com.valtatix.biaoyin.data.model.RefundRequest
import com.valtatix.biaoyin.data.model.RefundRequestResponse
import com.valtatix.biaoyin.data.source.remote.ApiManager
import com.valtatix.biaoyin.data.source.remote.PreviewOrderV2Params
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Methods are not called on this interface directly; Retrofit builds an implementation in get().
 * Endpoint paths carry no leading slash, so each one is resolved against the base URL of the
 * instance that creates it.
 */
interface OrderApi {

    /**
     * The orderNo is sent as a form field. Because the payload type is Any?, no specific response
     * body is decoded.
     */
    @FormUrlEncoded
    @POST("api/order/auth/cancel")
    suspend fun cancelOrder(@Field("orderNo") orderNo: String): Data<Any?>

    /** 取消退款申请 */
    @FormUrlEncoded
    @POST("api/order/auth/cancelRefunds")
    suspend fun cancelRefund(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String
    ): Data<Any?>

    /** V2 校验收货地址 */
    @POST("api/doc/orderV2/auth/checkAddress")
    suspend fun checkPreviewOrderAddressV2(
        @Body params: PreviewOrderV2Params
    ): Data<PreviewOrderResponse>

    /** 确认收货 */
    @FormUrlEncoded
    @POST("api/order/auth/confirm")
    suspend fun confirmReceipt(@Field("subOrderNo") subOrderNo: String): Data<Any?>

    /**
     * The payType field takes PAY_TYPE_ALIPAY (1) or PAY_TYPE_WECHAT (2) from the companion. The
     * result type, OrderPayResponse, is the same one submitOrderV2 returns.
     */
    @FormUrlEncoded
    @POST("api/doc/order/auth/payOrder")
    suspend fun payOrder(
        @Field("orderNo") orderNo: String,
        @Field("payType") payType: Int,
        @Field("appType") appType: String
    ): Data<OrderPayResponse>

    /** V2 试算报价 */
    @POST("api/doc/orderV2/auth/previewOrder")
    suspend fun previewOrderV2(
        @Body params: PreviewOrderV2Params
    ): Data<PreviewOrderResponse>

    /** 订单列表 */
    @FormUrlEncoded
    @POST("api/order/auth/query")
    suspend fun query(
        @Field("page") page: Int,
        @Field("status") status: String
    ): Data<OrderListResponse>

    /**
     * This POST takes no fields and no body. It is not form-encoded, so no form parameters are
     * attached.
     */
    @POST("api/order/auth/allExpress")
    suspend fun queryAllLogisticsCompany(): Data<QueryLogisticsCompanyResponse>

    /**
     * 买家待办数量
     */
    @POST("api/order/auth/countBuyerSubOrderByBuyerId")
    suspend fun queryDeliveryCount(): Data<QueryDeliveryCountResponse>

    /**
     * Both the sub-order number and the tracking number are sent as form fields. This call returns
     * an OrderTransResp rather than the list types used by the other logistics calls.
     */
    @FormUrlEncoded
    @POST("api/order/auth/expressDetail")
    suspend fun queryLogistic(
        @Field("subOrderNo") subOrderNo: String,
        @Field("logisticsNo") logisticsNo: String
    ): Data<OrderTransResp>

    /**
     * 子订单物流信息
     *
     * @param subOrderNo 子订单号
     */
    @FormUrlEncoded
    @POST("api/order/auth/findLogisticsList")
    suspend fun queryLogisticsList(
        @Field("subOrderNo") subOrderNo: String
    ): Data<OrderLogisticsListResponse>

    /**
     * 协商历史
     */
    @FormUrlEncoded
    @POST("api/order/auth/returnOrderHistory")
    suspend fun queryNegotiationDetail(
        @Field("subOrderNo") subOrderNo: String,
        @Field("skuId") skuId: Long
    ): Data<NegotiationDetailResponse>

    /** 订单中心详情 */
    @FormUrlEncoded
    @POST("api/order/auth/detail")
    suspend fun queryOrderDetail(@Field("orderNo") orderNo: String): Data<OrderResponse>

    /**
     * 订单物流信息
     */
    @FormUrlEncoded
    @POST("api/order/auth/findSubOrderLogistics")
    suspend fun queryOrderLogistics(
        @Field("lastDate") lastDate: Long?
    ): Data<OrderLogisticsResponse>

    /**
     * Only the page number is sent, with no status filter, and each page holds Refund items.
     */
    @FormUrlEncoded
    @POST("api/order/auth/queryReturnOrder")
    suspend fun queryRefundList(
        @Field("page") page: Int
    ): Data<Page<Refund>>

    /**
     * 退款进度查询
     *
     * @param subOrderNo 子订单号
     */
    @FormUrlEncoded
    @POST("api/order/auth/subOrderNoProgress")
    suspend fun queryRefundProgress(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String
    ): Data<RefundProgressResponse>

    /**
     * 查询退款原因
     *
     * @param refundType 1退款，2退货退款
     */
    @FormUrlEncoded
    @POST("api/order/auth/listByReturnType")
    suspend fun queryRefundReason(
        @Field("returnType") refundType: Int
    ): Data<RefundReasonResponse>

    /** 子订单列表 */
    @FormUrlEncoded
    @POST("api/order/auth/subOrderList")
    suspend fun querySubOrder(
        @Field("page") page: Int,
        @Field("status") status: String
    ): Data<SubOrderListResponse>

    /** 子订单详情 */
    @FormUrlEncoded
    @POST("api/order/auth/querySubOrder")
    suspend fun querySubOrderDetail(@Field("subOrderNo") subOrderNo: String): Data<OrderResponse>

    /** 申请退款 */
    @POST("api/order/auth/refunds")
    suspend fun requestRefund(
        @Body params: RefundRequest
    ): Data<RefundRequestResponse>

    /** 提交退货物流信息 */
    @POST("api/order/auth/submitOrderReturnDetailLogistics")
    suspend fun submitExpress(@Body params: SubmitExpressParams): Data<Any?>

    /** V2 提交订单 */
    @POST("api/doc/orderV2/auth/submitOrder")
    suspend fun submitOrderV2(
        @Body params: SubmitOrderV2Params
    ): Data<OrderPayResponse>

    /** 提交虚拟订单 */
    @POST("api/order/auth/virtualOrder/submitOrder")
    suspend fun submitVirtualOrder(
        @Body params: VirtualOrderParams
    ): Data<VirtualOrderResponse>

    /** 供应商申述 */
    @POST("api/order/auth/supplierProof")
    suspend fun supplierAppeal(@Body params: AppealParams): Data<Any?>

    /**
     * The address id travels as a string form field next to the order number. The response payload
     * is untyped.
     */
    @FormUrlEncoded
    @POST("api/doc/order/auth/updateConsigneeAddressByOrderNo")
    suspend fun updateOrderAddress(
        @Field("orderNo") orderNo: String,
        @Field("addressId") addressId: String
    ): Data<Any?>

    /** 用户申述 */
    @POST("api/order/auth/returnAppeal")
    suspend fun userAppeal(@Body params: AppealParams): Data<Any?>

    /**
     * Order and refund statuses are kept as strings so they can go straight into form fields such
     * as status. The helpers below take Int values and compare them through toString().
     */
    companion object {
        /** 微信 */
        const val PAY_TYPE_WECHAT = 2

        /** 支付宝 */
        const val PAY_TYPE_ALIPAY = 1

        /** 订单状态:全部 */
        const val STATUS_ALL = ""

        /** 订单状态:全部 */
        const val STATUS_ALL_LABEL = "全部"

        /** 订单状态:交易取消 */
        const val STATUS_CANCEL = "0"

        /** 订单状态:交易取消 */
        const val STATUS_CANCEL_LABEL = "交易取消"

        /** 订单状态:交易成功 */
        const val STATUS_DEAL_SUCCESSFUL = "15"

        /** 订单状态:交易成功 */
        const val STATUS_DEAL_SUCCESSFUL_LABEL = "交易成功"

        /** 订单状态:待付款 */
        const val STATUS_WAIT_PAYMENT = "1"
        // This is the display text paired with STATUS_WAIT_PAYMENT ("1"), and getStatusLabel
        // returns it.
        const val STATUS_WAIT_PAYMENT_LABEL = "待付款"

        /** 订单状态:待发货 */
        const val STATUS_WAIT_SEND_GOODS = "3"
        // This is the display text paired with STATUS_WAIT_SEND_GOODS ("3").
        const val STATUS_WAIT_SEND_GOODS_LABEL = "待发货"

        /** 订单状态:待收货 */
        const val STATUS_WAIT_RECEIVE_GOODS = "7"
        // This is the display text paired with STATUS_WAIT_RECEIVE_GOODS ("7").
        const val STATUS_WAIT_RECEIVE_GOODS_LABEL = "待收货"

        // 申述状态：0-无申诉，1-申诉中，3-申诉成功，-1-申诉拒绝 15-申诉自动成功
        /** 申诉状态:无申诉 0 */
        const val APPEAL_STATUS_NONE = 0

        /** 申诉状态:申诉中 1 */
        const val APPEAL_STATUS_PENDING = 1

        /** 申诉状态:申诉成功 3 */
        const val APPEAL_STATUS_SUCCESS = 3

        /** 申诉状态:申诉拒绝 -1 */
        const val APPEAL_STATUS_REJECTED = -1

        /** 申诉状态:申诉自动成功 15 */
        const val APPEAL_STATUS_COMPLETED = 15

        /** 退款状态:无退款 0 */
        const val REFUND_STATUS_NONE = "0"

        /** 退款状态:申请中 1 */
        const val REFUND_STATUS_PENDING = "1"

        /** 退款状态:审核通过 */
        const val REFUND_STATUS_APPROVAL_REFUND = "3"

        /** 退款状态:已退款 */
        const val REFUND_STATUS_REFUND_SUBMITTED = "7"

        /** 退款状态:退款完成 */
        const val REFUND_STATUS_COMPLETED = "15"

        /** 退款状态:退款失败 -1 */
        const val REFUND_STATUS_REJECTED = "-1"

        // 退款类型：1-仅退款，2-退货退款，3-申述退款
        /** 退款类型:仅退款 1 */
        const val REFUND_TYPE_AMOUNT = 1

        /** 退款类型:退货退款 */
        const val REFUND_TYPE_AMOUNT_AND_GOODS = 2

        /** 退款类型:申述退款 */
        const val REFUND_TYPE_APPEAL = 3

        // A plain string key constant, "orderStatus".
        const val KEY_ORDER_STATUS = "orderStatus"
        // This returns button text for a refund status, so it maps REFUND_STATUS_NONE to an action
        // label, unlike getRefundStatusLabel.
        fun getRefundStatusButton(refundStatus: Int): String {
            // The Int is stringified to match the string constants; for example, 3 becomes "3" and
            // yields "退款中".
            return when (refundStatus.toString()) {
                // Status 0 is the only case that gives "退款"; getRefundStatusLabel returns an empty
                // string for 0.
                REFUND_STATUS_NONE -> "退款"
                REFUND_STATUS_PENDING -> "审核中"
                REFUND_STATUS_APPROVAL_REFUND -> "退款中"
                // Both "7" and "15" map to "已退款", so the button cannot tell those two states
                // apart.
                REFUND_STATUS_REFUND_SUBMITTED -> "已退款"
                REFUND_STATUS_REJECTED -> "退款失败"
                REFUND_STATUS_COMPLETED -> "已退款"
                else -> {
                    ""
                }
            }
        }

        /** 获取订单状态描述 */
        fun getStatusLabel(status: Int): String {
            // Only 1, 3, 7 and 15 have their own labels. Any other value, including STATUS_CANCEL
            // 0 or an unlisted 2, falls to the else branch.
            return when (status.toString()) {
                STATUS_WAIT_PAYMENT -> STATUS_WAIT_PAYMENT_LABEL
                STATUS_WAIT_SEND_GOODS -> STATUS_WAIT_SEND_GOODS_LABEL
                STATUS_WAIT_RECEIVE_GOODS -> STATUS_WAIT_RECEIVE_GOODS_LABEL
                STATUS_DEAL_SUCCESSFUL -> STATUS_DEAL_SUCCESSFUL_LABEL
                else -> "交易取消"
            }
        }

        // This returns status text for a refund. Unlike getRefundStatusButton, it gives an empty
        // string for REFUND_STATUS_NONE.
        fun getRefundStatusLabel(refundStatus: Int): String {
            // The input is compared as a string; for example, -1 becomes "-1" and matches
            // REFUND_STATUS_REJECTED.
            return when (refundStatus.toString()) {
                REFUND_STATUS_PENDING -> "审核中"
                REFUND_STATUS_APPROVAL_REFUND -> "退款中"
                REFUND_STATUS_REFUND_SUBMITTED -> "已退款"
                REFUND_STATUS_COMPLETED -> "已退款"
                // Any code not listed, such as 0 or 2, reaches the else branch and returns an
                // empty string.
                REFUND_STATUS_REJECTED -> "退款失败"
                else -> ""
            }
        }

        // This holds the proxy created on the first get() call and stays null until then.
        private var instance: OrderApi? = null

        // On the first call this creates the proxy through ApiManager.get() and stores it in
        // instance; later calls return the stored object.
        fun get(): OrderApi {
            return instance ?: ApiManager.get().create(OrderApi::class.java)
                .also { instance = it }
        }
    }
}
