/*
 * Declares the supplier-side HTTP endpoints as a Retrofit interface and gives callers one shared
 * instance of it. Every call is a POST suspend function. Scalar arguments go as url-encoded form
 * fields, parameter objects go as a request body, and one upload sends a multipart file part. Most
 * responses arrive inside the Data wrapper, and paged lists come as a Page of items. Callers get
 * the implementation through get(), which builds it from ApiManager on first use. The companion
 * constants encode or display review statuses, shelf states and query options.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.WaitCalculate
import com.valtatix.biaoyin.data.model.WithdrawalDetail
import com.valtatix.biaoyin.data.source.remote.ApiManager
import com.valtatix.biaoyin.data.source.remote.OrderResponse
import com.valtatix.biaoyin.data.source.remote.SubOrderListResponse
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
 * Retrofit generates the implementation from these annotations, and each path is resolved against
 * the base URL of the Retrofit instance that ApiManager.get() returns.
 */
interface SupplierApi {

    @POST("api/member/auth/deposit/getWaitingDepositReturnTaskInfo")
    suspend fun queryPendingTask(): Data<PendingTaskResponse>

    /**
     * The params object is serialized by the converter registered on that Retrofit instance; the
     * payload type is left as Any, so callers expect no particular result shape.
     */
    @POST("api/member/supplier/auth/addSupplier")
    suspend fun addSupplier(@Body params: ShopCertificationParams): Data<Any>

    @FormUrlEncoded
    @POST("api/member/supplier/auth/getSupplier")
    suspend fun querySupplier(@Field("supplierId") supplierId: Long): Data<QuerySupplierResponse>

    @POST("api/member/supplier/auth/updateSupplier")
    suspend fun updateSupplier(@Body params: UpdateSupplierParams): Data<Any>

    /**
     * Retrofit writes the Boolean in its string form, so the server receives publishFlag=true or
     * publishFlag=false.
     */
    @FormUrlEncoded
    @POST("api/member/supplier/updateSupplierPublishDate")
    suspend fun updateSupplierPublicStatus(@Field("publishFlag") value: Boolean): Data<Any>

    @POST("api/item/supplierCategory/auth/selectAllSupplierCategoryList")
    suspend fun queryCategoryList(): Data<SupplierCategoryResponse>

    @POST("api/item/supplierCategory/auth/selectSupplierCategoryId2ListBySupplierId")
    suspend fun querySubCategoryList(): Data<SupplierCategoryResponse>

    /**
     * All four values are sent as form fields, and page, type and sortRule are plain Ints that
     * carry whatever code the caller passes.
     */
    @FormUrlEncoded
    @POST("api/item/item/auth/getSupplierItemList")
    suspend fun querySupplierCommodity(
        @Field("supplierId") supplierId: Long,
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("sortRule") sortRule: Int
    ): Data<SupplierCommodityResponse>

    /**
     * shelf is a String rather than a Boolean, matching SHELF_UP "1" and SHELF_DOWN "0" in the
     * companion; any other string is sent unchanged.
     */
    @FormUrlEncoded
    @POST("api/item/item/auth/updateItemShelfGood")
    suspend fun updateShelfCommodity(
        @Field("id") id: Long,
        @Field("shelf") shelf: String
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/item/item/auth/updateItemDisplay")
    suspend fun deleteCommodity(
        @Field("id") id: Long
    ): Data<Any>

    /**
     * Takes the same String shelf codes as updateShelfCommodity and returns one Page of Commodity
     * per page number.
     */
    @FormUrlEncoded
    @POST("api/item/item/auth/findItemListShelfPage")
    suspend fun queryShelfCommodity(
        @Field("page") page: Int,
        @Field("shelf") shelf: String
    ): Data<Page<Commodity>>

    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/queryWaitingSettlementList")
    suspend fun queryMoneyWaitCalculate(
        @Field("page") page: Int
    ): Data<Page<WaitCalculate>>

    @POST("api/member/auth/supplierWithdrawOrder/querySubOrderCalculateGroupByConfirmDay")
    suspend fun queryMoneyAccountDetail(): Data<QueryMoneyAccountDetailResponse>

    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/findBySupplierIdAndConfirmDay")
    suspend fun queryMoneyAccountDetailItems(
        @Field("confirmDay") confirmDay: String?
    ): Data<QueryMoneyAccountDetailItemsResponse>

    /**
     * status and buyerId are non-null Strings, so they are sent even when empty; Retrofit skips
     * only null fields.
     */
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderList")
    suspend fun querySupplierSubOrder(
        @Field("page") page: Int,
        @Field("status") status: String,
        @Field("buyerId") buyerId: String
    ): Data<SubOrderListResponse>

    /**
     * Shares SubOrderListResponse with querySupplierSubOrder, but takes its filters as one body
     * object instead of separate form fields.
     */
    @POST("api/order/auth/supplierOrder/searchOrderList")
    suspend fun searchSupplierOrder(
        @Body params: SearchSupplierOrderParams
    ): Data<SubOrderListResponse>

    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/querySubOrder")
    suspend fun querySupplierSubOrderDetail(
        @Field("subOrderNo") subOrderNo: String
    ): Data<OrderResponse>

    @POST("api/member/auth/supplierWithdrawOrder/queryAccountBalance")
    suspend fun queryWithdrawalAmount(): Data<QuerySupplierWithdrawalAmountResponse>

    /**
     * The Double is formatted by toString, so 100.0 is sent as withDrawPrice=100.0 and 12.5 as
     * withDrawPrice=12.5; no rounding is applied here.
     */
    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/sign/apply")
    suspend fun applyWithdrawalAmount(@Field("withDrawPrice") price: Double): Data<Any>

    @FormUrlEncoded
    @POST("api/member/auth/supplierWithdrawOrder/querySupplierWithdrawalRecord")
    suspend fun queryWithdrawalRecords(@Field("page") page: Int): Data<Page<WithdrawalDetail>>

    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/queryReturnOrderByAppealStatus")
    suspend fun queryRefundList(
        @Field("page") page: Int,
        @Field("mediateInFlag") flag: Int
    ): Data<Page<Refund>>

    /**
     * A refund's progress is looked up by the pair of skuId and subOrderNo, and both are required.
     */
    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderNoProgress")
    suspend fun queryRefundProgress(
        @Field("skuId") skuId: Long,
        @Field("subOrderNo") subOrderNo: String
    ): Data<RefundProgressResponse>

    @FormUrlEncoded
    @POST("api/order/auth/supplierOrder/subOrderListExport")
    suspend fun exportSubOrderList(
        @Field("status") status: Int
    ): Call<ResponseBody>

    @POST("api/order/auth/supplierOrder/statistics")
    suspend fun queryStatistics(): Data<QuerySupplierStatisticsResponse>

    @POST("api/order/auth/depositRecharge/submitOrder")
    suspend fun createMarginOrder(
        @Body params: CreateMarginOrderParams
    ): Data<CreateMarginOrderResponse>

    @POST("api/member/auth/deposit/sign/addDepositReturnRecord")
    suspend fun requestExitSupplier(
        @Body params: ExitSupplierParams
    ): Data<Any>

    @POST("api/item/returnAddress/auth/getReturnAddressDefault")
    suspend fun queryDefaultReturnAddress(): Data<DefaultReturnAddressResponse>

    @POST("api/order/auth/supplierOrder/countBuyerSubOrderBySupplierId")
    suspend fun queryDeliveryCount(): Data<QueryDeliveryCountResponse>

    @POST("api/item/freightTemplate/auth/addFreightTemplate")
    suspend fun addFreightTemplate(
        @Body params: AddFreightTemplateParams
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/item/freightTemplate/findFreightTemplate")
    suspend fun queryFreightTemplateList(
        @Field("supplierId") supplierId: Long
    ): Data<FreightTemplateListResponse>

    @FormUrlEncoded
    @POST("api/item/freightTemplate/auth/deleteFreightTemplate")
    suspend fun deleteFreightTemplate(
        @Field("id") id: Long
    ): Data<Any>

    @POST("api/item/returnAddress/auth/findReturnAddressList")
    suspend fun queryReturnAddressList(): Data<QueryReturnAddressListResponse>

    @POST("api/item/returnAddress/auth/addWithUpdateReturnAddress")
    suspend fun editReturnAddress(
        @Body params: EditReturnAddressParams
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/item/returnAddress/auth/deleteResultAddress")
    suspend fun deleteReturnAddress(
        @Field("id") addressId: Long
    ): Data<Any>

    /**
     * The annotation gives the part no name, so the caller must build the MultipartBody.Part with
     * its own form name, filename and media type.
     */
    @Multipart
    @POST("api/doc/order/auth/shipOrderImport")
    suspend fun batchDelivery(
        @Part file: MultipartBody.Part
    ): Data<Any>

    @POST("api/order/auth/deliverSubOrder")
    suspend fun sendCommodity(
        @Body params: SendCommodityParams
    ): Data<Any>

    @POST("api/order/auth/supplierOrder/submitReturnOrder")
    suspend fun submitRefund(
        @Body params: SubmitRefundParams
    ): Data<Any>

    @POST("api/order/auth/supplierOrder/submitRefundCheck")
    suspend fun checkRefund(
        @Body params: CheckRefundParams
    ): Data<Any>

    @POST("api/item/item/auth/addItemFull")
    suspend fun addCommodity(
        @Body params: AddCommodityParams
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/item/item/getMyselfItemFull")
    suspend fun queryDetail(@Field("itemId") itemId: Long): Data<CommodityDetailResponse>

    companion object {

        // Cached implementation shared by every caller of get(); it stays null until the first
        // call.
        private var instance: SupplierApi? = null

        // Creates the Retrofit proxy on the first call and returns that same object afterwards;
        // the cast relies on the assignment above having run.
        fun get(): SupplierApi {
            if (instance == null) {
                instance = ApiManager.get().create(SupplierApi::class.java)
            }
            return instance as SupplierApi
        }

        /**
         * 审核状态：审核中
         */
        const val SHOP_STATUS_REVIEW = 0

        /**
         * 审核状态：待缴保证金
         */
        const val SHOP_STATUS_REVIEW_PASSED = 1

        /**
         * 审核状态：审核失败
         */
        const val SHOP_STATUS_REVIEW_FAILURE = 2

        /**
         * 审核状态：已缴保证金
         */
        const val SHOP_STATUS_PAID_DEPOSIT = 3

        // Marks that no application exists; no branch of shopStatusDesc or shopStatusIcon matches
        // it, so it takes their else branches.
        const val SHOP_STATUS_NONE = -1

        // Maps each of the four review codes to its fixed label; any other value, such as
        // SHOP_STATUS_NONE (-1) or an unknown 5, gets the fallback label.
        fun shopStatusDesc(status: Int): String = when (status) {
            SHOP_STATUS_REVIEW -> "\u5ba1\u6838\u4e2d"
            SHOP_STATUS_REVIEW_PASSED -> "\u5f85\u7f34\u4fdd\u8bc1\u91d1"
            SHOP_STATUS_REVIEW_FAILURE -> "\u5ba1\u6838\u5931\u8d25"
            SHOP_STATUS_PAID_DEPOSIT -> "\u5df2\u7f34\u4fdd\u8bc1\u91d1"
            else -> "\u7acb\u5373\u7533\u8bf7"
        }

        // Only codes 1 and 3 get the completed-step drawables, step2_ok and step4_ok; codes 0, 2
        // and -1, and any other value, fall back to the plain step2 drawable.
        fun shopStatusIcon(status: Int): Int = when (status) {
            SHOP_STATUS_REVIEW_PASSED -> R.drawable.ic_mx_member_shop_certification_step2_ok
            SHOP_STATUS_PAID_DEPOSIT -> R.drawable.ic_mx_member_shop_certification_step4_ok
            else -> R.drawable.ic_mx_member_shop_certification_step2
        }

        /**
         * 店铺类型：个人
         */
        const val STORE_TYPE_USER = 0

        /**
         * 店铺类型：营业执照
         */
        const val STORE_TYPE_BUSINESS_LICENSE = 1

        /* 普通商品 */
        const val QUERY_TYPE_ALL = 0

        /* 新品 */
        const val QUERY_TYPE_NEW = 1

        /* 价格 */
        const val QUERY_TYPE_PRICE = 2

        const val SORT_TYPE_ASC = 0
        const val SORT_TYPE_DESC = 1

        /**
         * 上架
         */
        const val SHELF_UP = "1"

        /**
         * 下架
         */
        const val SHELF_DOWN = "0"

        /**
         * 按重量
         */
        const val CHARGE_TYPE_WEIGHT = 0

        /**
         * 按件数
         */
        const val CHARGE_TYPE_NUMBER = 1

    }
}
