/*
 * Declares the Retrofit endpoints for orders, sub-orders, logistics, refunds, appeals and
 * checkout, each giving a Call whose payload is wrapped in Data. Nothing runs here: callers
 * execute or enqueue the Call. When a request passes through ParameterInterceptor, its @Field form
 * is turned into JSON and resent. For example, query(2, "x") encodes page=2&status=x, which is
 * posted as data={"page":"2","status":"x"} plus token. None of the relative paths here contain
 * /sign/, so these requests get no sign field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.OrderTransResp
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.RefundReasonResponse
import com.valtatix.biaoyin.data.model.RefundRequest
import com.valtatix.biaoyin.data.model.RefundRequestResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderService {

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("api/order/auth/query")
    fun query(
        @Field("page") page: Int,
        @Field("status") status: String
    ): Call<Data<OrderListResponse>>


    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("api/order/auth/detail")
    fun queryOrderDetail(
        @Field("orderNo") orderNo: String
    ): Call<Data<OrderResponse>>

    /**
     * 仅申请退款/申请售后
     */
    @POST("api/order/auth/refunds")
    fun requestRefund(
        @Body params: RefundRequest
    ): Call<Data<RefundRequestResponse>>


    /**
     * 子单列表
     */
    @FormUrlEncoded
    @POST("api/order/auth/subOrderList")
    fun querySubOrder(
        @Field("page") page: Int,
        @Field("status") status: String
    ): Call<Data<SubOrderListResponse>>


    /**
     * 子单详情
     */
    @FormUrlEncoded
    @POST("api/order/auth/querySubOrder")
    fun querySubOrderDetail(
        @Field("subOrderNo") subOrderNo: String
    ): Call<Data<OrderResponse>>

    /**
     * When lastDate is null, Retrofit leaves the field out, so the interceptor's data becomes {}.
     */
    @FormUrlEncoded
    @POST("api/order/auth/findSubOrderLogistics")
    fun queryOrderLogistics(
        @Field("lastDate") lastDate: Long?
    ): Call<Data<OrderLogisticsResponse>>

    /**
     * 订单物流
     */
    @FormUrlEncoded
    @POST("api/order/auth/findLogisticsList")
    fun queryLogisticsList(
        @Field("subOrderNo") subOrderNo: String
    ): Call<Data<OrderLogisticsListResponse>>

    /**
     * 退款列表
     */
    @FormUrlEncoded
    @POST("api/order/auth/queryReturnOrder")
    fun queryRefundList(
        @Field("page") page: Int
    ): Call<Data<Page<Refund>>>


    /**
     * 退货物流查询
     */
    @FormUrlEncoded
    @POST("api/order/auth/expressDetail")
    fun queryLogistic(
        @Field("subOrderNo") subOrderNo: String,
        @Field("logisticsNo") logisticsNo: String
    ): Call<Data<OrderTransResp>>


    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("api/order/auth/cancel")
    fun cancelOrder(
        @Field("orderNo") orderNo: String
    ): Call<Data<Any>>

    /**
     * 全部物流查询
     */
    @POST("api/order/auth/allExpress")
    fun queryAllLogisticsCompany(): Call<Data<QueryLogisticsCompanyResponse>>

    /**
     * 待发货订单数量
     */
    @POST("api/order/auth/countBuyerSubOrderByBuyerId")
    fun queryDeliveryCount(): Call<Data<QueryDeliveryCountResponse>>

    /**
     *提交物流
     */
    @POST("api/order/auth/submitOrderReturnDetailLogistics")
    fun submitExpress(
        @Body params: SubmitExpressParams
    ): Call<Data<Any>>

    /**
     * 取消售后
     */
    @FormUrlEncoded
    @POST("api/order/auth/cancelRefunds")
    fun cancelRefund(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String
    ): Call<Data<Any>>


    /**
     * 售后进度
     */
    @FormUrlEncoded
    @POST("api/order/auth/subOrderNoProgress")
    fun queryRefundProgress(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String,
    ): Call<Data<RefundProgressResponse>>

    /**
     * 查询协商历史
     */
    @FormUrlEncoded
    @POST("api/order/auth/returnOrderHistory")
    fun queryNegotiationDetail(
        @Field("subOrderNo") subOrderNo: String,
        @Field("skuId") skuId: Long,
    ): Call<Data<NegotiationDetailResponse>>

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("api/order/auth/confirm")
    fun confirmReceipt(
        @Field("subOrderNo") subOrderNo: String,
    ): Call<Data<Any>>

    /**
     * The serialized VirtualOrderParams text, not a JSON object built from fields, becomes the
     * interceptor's data value.
     */
    @POST("api/order/auth/virtualOrder/submitOrder")
    fun submitVirtualOrder(@Body params: VirtualOrderParams): Call<Data<VirtualOrderResponse>>


    /**
     * V1 preview on the doc/order path. checkPreviewOrderAddress takes the same params and returns
     * the same response type.
     */
    @POST("api/doc/order/auth/previewOrder")
    fun previewOrder(@Body params: PreviewOrderParams): Call<Data<PreviewOrderResponse>>

    /**
     * V2 of previewOrder: the same response type, but the orderV2 path and PreviewOrderV2Params.
     */
    @POST("api/doc/orderV2/auth/previewOrder")
    fun previewOrderV2(@Body params: PreviewOrderV2Params): Call<Data<PreviewOrderResponse>>

    /**
     * Submits a V1 order and yields the same OrderPayResponse shape as payOrder.
     */
    @POST("api/doc/order/auth/submitOrder")
    fun submitOrder(@Body params: SubmitOrderParams): Call<Data<OrderPayResponse>>

    /**
     * V2 pairing of submitOrder, using the orderV2 path and SubmitOrderV2Params.
     */
    @POST("api/doc/orderV2/auth/submitOrder")
    fun submitOrderV2(@Body params: SubmitOrderV2Params): Call<Data<OrderPayResponse>>

    /**
     * The V1 address check reuses previewOrder's params and response type.
     */
    @POST("api/doc/order/auth/checkAddress")
    fun checkPreviewOrderAddress(@Body params: PreviewOrderParams): Call<Data<PreviewOrderResponse>>

    /**
     * V2 address check, matching previewOrderV2's params and path.
     */
    @POST("api/doc/orderV2/auth/checkAddress")
    fun checkPreviewOrderAddressV2(@Body params: PreviewOrderV2Params): Call<Data<PreviewOrderResponse>>


    /**
     * Changes an existing order's consignee address. addressId travels as a string field.
     */
    @FormUrlEncoded
    @POST("api/doc/order/auth/updateConsigneeAddressByOrderNo")
    fun updateOrderAddress(
        @Field("orderNo") orderNo: String,
        @Field("addressId") addressId: String
    ): Call<Data<Any>>

    /**
     * payType is sent as decimal text inside the data JSON, for example {"payType":"1"}.
     */
    @FormUrlEncoded
    @POST("api/doc/order/auth/payOrder")
    fun payOrder(
        @Field("orderNo") orderNo: String,
        @Field("payType") payType: Int,
        @Field("appType") appType: String
    ): Call<Data<OrderPayResponse>>

    /**
     * The Kotlin parameter is named refundType, but the field sent is returnType.
     */
    @FormUrlEncoded
    @POST("api/order/auth/listByReturnType")
    fun queryRefundReason(@Field("returnType") refundType: Int): Call<Data<RefundReasonResponse>>


    /**
     * Shares AppealParams with userAppeal; the two differ only in path.
     */
    @POST("api/order/auth/supplierProof")
    fun supplierAppeal(@Body params: AppealParams): Call<Data<Any>>

    @POST("api/order/auth/returnAppeal")
    fun userAppeal(@Body params: AppealParams): Call<Data<Any>>

}
