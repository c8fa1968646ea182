/*
 * Declares the Retrofit endpoints the supplier side uses: return addresses, item shelf state,
 * orders and refunds, deposits, settlement and withdrawal, categories, freight templates and the
 * store profile. Each method only builds a Retrofit Call, so no request goes out until the caller
 * runs execute or enqueue on it. Most replies come wrapped in Data, and paged lists in Page, while
 * exportSubOrderList hands back a raw ResponseBody that the caller must read and close. Methods
 * marked @Body send an object through the Retrofit converter, @FormUrlEncoded ones send form
 * pairs, and batchDelivery uploads a single multipart file part.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.WaitCalculate
import com.valtatix.biaoyin.data.model.WithdrawalDetail
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 供应商相关Service
 */
interface SupplierService {

    //商家店销商品付款后 开始经营（绑定承运退货地址）
    @POST("api/item/returnAddress/auth/addWithUpdateReturnAddress")
    fun editReturnAddress(@Body params: EditReturnAddressParams): Call<Data<Any>>

    //商家店销商品付款后  获取默认退货地址
    @POST("api/item/returnAddress/auth/getReturnAddressDefault")
    fun queryDefaultReturnAddress(): Call<Data<DefaultReturnAddressResponse>>

    //商家店销商品付款后  获取退货地址列表
    @POST("api/item/returnAddress/auth/findReturnAddressList")
    fun queryReturnAddressList(): Call<Data<QueryReturnAddressListResponse>>

    //商家店销商品付款后  删除退货地址
    @FormUrlEncoded
    @POST("api/item/returnAddress/auth/deleteResultAddress")
    fun deleteReturnAddress(@Field("id") addressId: Long): Call<Data<Any>>

    //商家上下架 店销商品
    @FormUrlEncoded
    @POST("api/item/item/auth/updateItemDisplay")
    fun deleteCommodity(@Field("id") id: Long): Call<Data<Any>>

    /**
     * Sends the item id and shelf as form fields, and shelf goes as a plain string that is not
     * checked here, so whatever text the caller passes reaches the server unchanged. The same
     * shelf field name is the filter in queryShelfCommodity, so callers that move an item and then
     * reload a list should pass matching strings to both. The reply is Data<Any>, which carries no
     * updated item, so the list has to be queried again to show the change.
     */
    @FormUrlEncoded
    @POST("api/item/item/auth/updateItemShelfGood")
    fun updateShelfCommodity(@Field("id") id: Long, @Field("shelf") shelf: String):
            Call<Data<Any>>

    /**
     * Pages through the supplier's items on one shelf. Page and shelf both go as form fields, and
     * the page number is passed through as given, with no bounds applied here. The result comes as
     * Data<Page<Commodity>>, the same item model that SupplierDetailResponse uses for itemList.
     * Callers that load more pages add each Page to the earlier ones themselves, since this call
     * returns just the one page it was asked for.
     */
    @FormUrlEncoded
    @POST("api/item/item/auth/findItemListShelfPage")
    fun queryShelfCommodity(@Field("page") page: Int, @Field("shelf") shelf: String):
            Call<Data<Page<Commodity>>>


    //查询进展
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderNoProgress")
    fun queryRefundProgress(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String
    )
            : Call<Data<RefundProgressResponse>>

    //查询退款列表
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/queryReturnOrder")
    fun queryRefundList(@Field("page") page: Int): Call<Data<Page<Refund>>>

    /**
     *下载excel表格 订单号列表
     */
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderListExport")
    fun exportSubOrderList(@Field("status") status: Int): Call<ResponseBody>

    /**
     *对账列表
     */
    @POST("api/member/auth/supplierWithdrawOrder/querySubOrderCalculateGroupByConfirmDay")
    fun queryMoneyAccountDetail(): Call<Data<QueryMoneyAccountDetailResponse>>

    /**
     * 保证金退回任务信息
     */

    @POST("api/member/auth/deposit/getWaitingDepositReturnTaskInfo")
    fun queryPendingTask(): Call<Data<PendingTaskResponse>>

    /**
     * 保证金提供商申请退出任务
     */
    @POST("api/member/auth/deposit/sign/addDepositReturnRecord")
    fun requestExitSupplier(@Body params: ExitSupplierParams): Call<Data<Any>>
    /**
     *对账单子列表（从接口返回中获取当前时间的订单列表）
     */
    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/findBySupplierIdAndConfirmDay")
    fun queryMoneyAccountDetailItems(@Field("confirmDay") confirmDay: String): Call<Data<QueryMoneyAccountDetailItemsResponse>>

    //供应商获取保证金支付订单
    @POST("api/order/auth/depositRecharge/submitOrder")
    fun createMarginOrder(@Body params: CreateMarginOrderParams): Call<Data<CreateMarginOrderResponse>>

    //供应商提前进行 退货校验--设置承运退货地址/直接售出
    @POST("api/order/auth/supplierOrder/submitRefundCheck")
    fun checkRefund(@Body params: CheckRefundParams): Call<Data<Any>>

    //供应商提前进行 退货同意
    @POST("api/order/auth/supplierOrder/submitReturnOrder")
    fun submitRefund(@Body params: SubmitRefundParams): Call<Data<Any>>

    //供应商获取店铺二级类目列表
    @POST("api/item/supplierCategory/auth/selectSupplierCategoryId2ListBySupplierId")
    fun querySubCategoryList(): Call<Data<SupplierCategoryResponse>>

    //供应商获取订单开始统计视图
    @POST("api/order/auth/supplierOrder/statistics")
    fun queryStatistics(): Call<Data<QuerySupplierStatisticsResponse>>

    //供应商获取订单详情
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/querySubOrder")
    fun querySupplierSubOrderDetail(@Field("subOrderNo") subOrderNo: String):
            Call<Data<OrderResponse>>

    //商家批量发货 路径
    @Multipart
    @POST("api/doc/order/auth/shipOrderImport")
    fun batchDelivery(@Part file: MultipartBody.Part): Call<Data<Any>>

    //供应商获取待发货-已发货
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderList")
    fun querySupplierSubOrder(
        @Field("page") page: Int,
        @Field("status") status: String,
        @Field("buyerId") buyerId: String
    ):
            Call<Data<SubOrderListResponse>>

    //供应商获取待发货数量
    @POST("api/order/auth/supplierOrder/countBuyerSubOrderBySupplierId")
    fun queryDeliveryCount(): Call<Data<QueryDeliveryCountResponse>>

    //供应商发货
    @POST("api/order/auth/deliverSubOrder")
    fun sendCommodity(@Body params: SendCommodityParams): Call<Data<Any>>

    //供应商申请提现
    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/sign/apply")
    fun applyWithdrawalAmount(@Field("withDrawPrice") price: Double): Call<Data<Any>>

    //供应商获取可提现总额
    @POST("api/member/auth/supplierWithdrawOrder/queryAccountBalance")
    fun queryWithdrawalAmount(): Call<Data<QuerySupplierWithdrawalAmountResponse>>

    //查询全部供应商类目
    @POST("api/item/supplierCategory/auth/selectAllSupplierCategoryList")
    fun queryCategoryList(): Call<Data<SupplierCategoryResponse>>

    //供应商获取商品详情
    @FormUrlEncoded
    @POST("api/item/item/getMyselfItemFull")
    fun queryDetail(@Field("itemId") itemId: Long): Call<Data<CommodityDetailResponse>>

    //供应商获取结算列表
    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/queryWaitingSettlementList")
    fun queryMoneyWaitCalculate(@Field("page") page: Int): Call<Data<Page<WaitCalculate>>>


    //供应商获取提现明细
    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/querySupplierWithdrawalRecord")
    fun queryWithdrawalRecords(@Field("page") page: Int): Call<Data<Page<WithdrawalDetail>>>

    //获取供应商信息
    @FormUrlEncoded
    @POST("api/member/supplier/auth/getSupplier")
    fun querySupplier(@Field("supplierId") supplierId: Long):
            Call<Data<QuerySupplierResponse>>

    //获取供应商商品列表
    @FormUrlEncoded
    @POST("api/item/item/auth/getSupplierItemList")
    fun querySupplierCommodity(
        @Field("supplierId") supplierId: Long, @Field("page") page: Int,
        @Field("type") type: Int, @Field("sortRule") sortRule: Int
    ):
            Call<Data<SupplierCommodityResponse>>

    //添加供应商
    @POST("api/member/supplier/auth/addSupplier")
    fun addSupplier(@Body params: ShopCertificationParams): Call<Data<Any>>

    //创建运费模板
    @POST("api/item/freightTemplate/auth/addFreightTemplate")
    fun addFreightTemplate(@Body params: AddFreightTemplateParams): Call<Data<Any>>

    //添加新商品
    @POST("api/item/item/auth/addItemFull")
    fun addCommodity(@Body params: AddCommodityParams): Call<Data<Any>>

    //删除运费模板
    @FormUrlEncoded
    @POST("api/item/freightTemplate/auth/deleteFreightTemplate")
    fun deleteFreightTemplate(@Field("id") id: Long): Call<Data<Any>>

    //获取运费模板
    @FormUrlEncoded
    @POST("api/item/freightTemplate/findFreightTemplate")
    fun queryFreightTemplateList(@Field("supplierId") supplierId: Long):
            Call<Data<FreightTemplateListResponse>>

    //更新供应商店铺信息
    @POST("api/member/supplier/auth/updateSupplier")
    fun updateSupplier(@Body params: UpdateSupplierParams): Call<Data<Any>>

    /**
     * Posts publishFlag as a form field, and Retrofit turns the Boolean into its string form,
     * "true" or "false". The reply is Data<Any>, so no local SupplierInfo is changed by this call.
     * Any screen that reads SupplierInfo.isOpenExitSupplierPublic keeps its old value until the
     * supplier is fetched again, for example through querySupplier. The form encoding needs at
     * least one field, and publishFlag is always present here.
     */
    @FormUrlEncoded
    @POST("api/member/supplier/updateSupplierPublishDate")
    fun updateSupplierPublicStatus(@Field("publishFlag") value : Boolean): Call<Data<Any>>

}
