/*
 * Wraps the supplier-side remote service for shop certification, commodities, sub-orders, refunds,
 * freight templates, return addresses, withdrawals and settlement queries. Most methods pass the
 * service's call and the caller's ApiCallback straight to the inherited execute. The service comes
 * from ApiManager when the object is built, and onHostChanged builds it again, so only requests
 * made after that call use the new service. Two methods work differently: exportSubOrderList
 * enqueues its own call and writes the response body to a file, and batchDelivery builds a
 * multipart upload before it calls execute. The companion holds the status, type and shelf
 * constants and one shared instance.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.FreightTemplate
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.SupplierAddress
import com.valtatix.biaoyin.data.model.WaitCalculate
import com.valtatix.biaoyin.data.model.WithdrawalDetail
import com.valtatix.biaoyin.extension.toFile

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SupplierApi : ApiExecute() {

    companion object {
        // 供货商店铺审核状态
        const val SHOP_STATUS_NONE = -1 // 立即申请
        const val SHOP_STATUS_REVIEW = 0 // 审核中
        const val SHOP_STATUS_REVIEW_PASSED = 1 // 待缴保证金
        const val SHOP_STATUS_REVIEW_FAILURE = 2 // 审核失败
        const val SHOP_STATUS_PAID_DEPOSIT = 3 // 已缴保证金

        /**
         * Maps a shop status code to its label by exact match, and every unmatched value falls to
         * the apply-now label, for example SHOP_STATUS_NONE (-1) or 7.
         */
        fun shopStatusDesc(status: Int): String {
            return when (status) {
                SHOP_STATUS_REVIEW -> "审核中"
                SHOP_STATUS_REVIEW_PASSED -> "待缴保证金"
                SHOP_STATUS_REVIEW_FAILURE -> "审核失败"
                SHOP_STATUS_PAID_DEPOSIT -> "已缴保证金"
                else -> "立即申请"
            }
        }

        /**
         * Returns only two distinct "ok" icons, for review passed (step2_ok) and deposit paid
         * (step4_ok); under review, failed and every unknown status all share the plain step2
         * icon.
         */
        fun shopStatusIcon(status: Int) : Int {
            return when (status) {
                SHOP_STATUS_REVIEW -> R.drawable.ic_mx_member_shop_certification_step2
                SHOP_STATUS_REVIEW_PASSED -> R.drawable.ic_mx_member_shop_certification_step2_ok
                SHOP_STATUS_REVIEW_FAILURE -> R.drawable.ic_mx_member_shop_certification_step2
                SHOP_STATUS_PAID_DEPOSIT -> R.drawable.ic_mx_member_shop_certification_step4_ok
                else -> R.drawable.ic_mx_member_shop_certification_step2
            }
        }

        // 供货商类型
        const val STORE_TYPE_USER = 0               // 个人
        const val STORE_TYPE_BUSINESS_LICENSE = 1   // 有营业执照

        // 商品查询排序规则
        const val QUERY_TYPE_ALL = 0                // 综合排序
        const val QUERY_TYPE_NEW = 1                // 新品优先
        const val QUERY_TYPE_PRICE = 2              // 价格优先

        // 商品查询排序类型
        const val SORT_TYPE_ASC = 0                 // 升序
        const val SORT_TYPE_DESC = 1                // 降序

        // 收费模式
        const val CHARGE_TYPE_WEIGHT = 0            // 计重
        const val CHARGE_TYPE_NUMBER = 1            // 计件

        // 商品上下架
        const val SHELF_UP = "1"                    // 上架
        /**
         * The shelf state goes over the wire as these strings, and queryShelfCommodity and
         * updateShelfCommodity both turn their Boolean into one of them.
         */
        const val SHELF_DOWN = "0"                  // 下架

        /**
         * Created by the first get() call, which sets it only while it is still null; every later
         * get() returns that same object.
         */
        private var instance: SupplierApi? = null
        fun get(): SupplierApi {
            if (null == instance) {
                instance = SupplierApi()
            }
            return instance!!
        }
    }

    /**
     * Built once when the object is constructed and replaced only by onHostChanged.
     */
    private var api: SupplierService = createApi()
    private fun createApi(): SupplierService {
        return ApiManager.get().create(SupplierService::class.java)
    }

    /**
     * Rebuilds the service from ApiManager; calls created earlier still come from the previous
     * service.
     */
    fun onHostChanged() {
        api = createApi()
    }

    // 商家工作台 （商家数据统计）
    fun queryStatistics(callback: ApiCallback<QuerySupplierStatisticsResponse>) {
        execute(api.queryStatistics(), callback)
    }

    // 商家入驻；添加供货商
    fun addSupplier(params: ShopCertificationParams, callback: ApiCallback<Any>) {
        execute(api.addSupplier(params), callback)
    }

    // 查询供货商（信息）
    fun querySupplier(supplierId: Long, callback: ApiCallback<QuerySupplierResponse>) {
        execute(api.querySupplier(supplierId), callback)
    }

    // 更新供货商（信息）
    fun updateSupplier(supplier: SupplierInfo, callback: ApiCallback<Any>) {
        // The SupplierInfo is wrapped in UpdateSupplierParams rather than sent as it is.
        execute(api.updateSupplier(UpdateSupplierParams(supplier)), callback)
    }

    // 查询供货商商品列表
    fun querySupplierCommodity(supplierId: Long, page: Int, type: Int, sortRule: Int, callback: ApiCallback<SupplierCommodityResponse>) {
        execute(api.querySupplierCommodity(supplierId, page, type, sortRule), callback)
    }

    // 生成保证金订单与缴纳保证金
    fun createMarginOrder(depositPrice: Double, payType: Int, callback: ApiCallback<CreateMarginOrderResponse>) {
        // Both values go into one CreateMarginOrderParams body.
        execute(api.createMarginOrder(CreateMarginOrderParams(depositPrice, payType)), callback)
    }

    // 商家出货
    fun sendCommodity(params: SendCommodityParams, callback: ApiCallback<Any>) {
        execute(api.sendCommodity(params), callback)
    }

    // 查询子订单列表，在原有订单查询中，供货商查询子订单的方法
    fun querySupplierSubOrder(page: Int, status: String, buyerId: String, callback: ApiCallback<SubOrderListResponse>) {
        execute(api.querySupplierSubOrder(page, status, buyerId), callback)
    }

    /**
     * Looks up a single sub-order by its number, and the result arrives typed as OrderResponse.
     */
    fun querySupplierSubOrderDetail(subOrderNo: String, callback: ApiCallback<OrderResponse>) {
        execute(api.querySupplierSubOrderDetail(subOrderNo), callback)
    }

    // 查询供货商退款列表
    fun queryRefundList(page: Int, callback: ApiCallback<Page<Refund>>) {
        execute(api.queryRefundList(page), callback)
    }

    // 查询退款进度
    fun queryRefundProgress(skuId: Long, subOrderNo: String, callback: ApiCallback<RefundProgressResponse>) {
        execute(api.queryRefundProgress(skuId, subOrderNo), callback)
    }

    // 验证退款单以及查询商品价格信息
    fun checkRefund(params: CheckRefundParams, callback: ApiCallback<Any>) {
        execute(api.checkRefund(params), callback)
    }

    // 发起退款/退货
    fun submitRefund(params: SubmitRefundParams, callback: ApiCallback<Any>) {
        execute(api.submitRefund(params), callback)
    }

    // 添加运费模版
    fun addFreightTemplate(freightTemplate: FreightTemplate, callback: ApiCallback<Any>) {
        // The template is wrapped in AddFreightTemplateParams before it is sent.
        execute(api.addFreightTemplate(AddFreightTemplateParams(freightTemplate)), callback)
    }

    // 删除运费模版
    fun deleteFreightTemplate(id: Long, callback: ApiCallback<Any>) {
        execute(api.deleteFreightTemplate(id), callback)
    }

    // 查询运费模版列表
    fun queryFreightTemplateList(supplierId: Long, callback: ApiCallback<FreightTemplateListResponse>) {
        execute(api.queryFreightTemplateList(supplierId), callback)
    }

    // 添加/修改退货地址
    fun editReturnAddress(address: SupplierAddress, callback: ApiCallback<Any>) {
        // Add and edit share this one request, with the address wrapped in
        // EditReturnAddressParams.
        execute(api.editReturnAddress(EditReturnAddressParams(address)), callback)
    }

    // 获取退货地址列表
    fun queryReturnAddressList(callback: ApiCallback<QueryReturnAddressListResponse>) {
        execute(api.queryReturnAddressList(), callback)
    }

    // 删除退货地址
    fun deleteReturnAddress(addressId: Long, callback: ApiCallback<Any>) {
        execute(api.deleteReturnAddress(addressId), callback)
    }

    // 查询默认退货地址
    fun queryDefaultReturnAddress(callback: ApiCallback<DefaultReturnAddressResponse>) {
        execute(api.queryDefaultReturnAddress(), callback)
    }

    // 新增商品发布
    fun addCommodity(params: AddCommodityParams, callback: ApiCallback<Any>) {
        execute(api.addCommodity(params), callback)
    }

    // 删除商品
    fun deleteCommodity(id: Long, callback: ApiCallback<Any>) {
        execute(api.deleteCommodity(id), callback)
    }

    // 查询商品明细
    fun queryDetail(itemId: Long, callback: ApiCallback<CommodityDetailResponse>) {
        execute(api.queryDetail(itemId), callback)
    }

    // 查询供货商上下架商品列表
    fun queryShelfCommodity(index: Int, state: Boolean, callback: ApiCallback<Page<Commodity>>) {
        // Maps state to the string flag, so true lists shelved-up goods ("1") and false lists
        // shelved-down goods ("0").
        execute(api.queryShelfCommodity(index, if (state) SHELF_UP else SHELF_DOWN), callback)
    }

    // 商品上下架
    fun updateShelfCommodity(id: Long, up: Boolean, callback: ApiCallback<Any>) {
        // true sends SHELF_UP ("1") and false sends SHELF_DOWN ("0").
        execute(api.updateShelfCommodity(id, if (up) SHELF_UP else SHELF_DOWN), callback)
    }

    // 获取可提现金额
    fun queryWithdrawalAmount(callback: ApiCallback<QuerySupplierWithdrawalAmountResponse>) {
        execute(api.queryWithdrawalAmount(), callback)
    }

    // 申请提现
    fun applyWithdrawalAmount(price: Double, callback: ApiCallback<Any>) {
        execute(api.applyWithdrawalAmount(price), callback)
    }

    // 查询供货商提现记录
    fun queryWithdrawalRecords(page: Int, callback: ApiCallback<Page<WithdrawalDetail>>) {
        execute(api.queryWithdrawalRecords(page), callback)
    }

    // 查询供货商着账明细
    fun queryMoneyAccountDetail(callback: ApiCallback<QueryMoneyAccountDetailResponse>) {
        execute(api.queryMoneyAccountDetail(), callback)
    }

    // 供货商着账明细记录
    fun queryMoneyAccountDetailItems(confirmDay: String, callback: ApiCallback<QueryMoneyAccountDetailItemsResponse>) {
        execute(api.queryMoneyAccountDetailItems(confirmDay), callback)
    }

    // 查询未结算金额
    fun queryMoneyWaitCalculate(page: Int, callback: ApiCallback<Page<WaitCalculate>>) {
        execute(api.queryMoneyWaitCalculate(page), callback)
    }

    // 查询待发货订单数量
    fun queryDeliveryCount(callback: ApiCallback<QueryDeliveryCountResponse>) {
        execute(api.queryDeliveryCount(), callback)
    }

    // 导出待发货订单
    fun exportSubOrderList(file: File, callback: ApiCallback<Boolean>) {
        // Skips execute because the response is a raw ResponseBody that must be written to the
        // file, and it passes the fixed argument 3 to the service.
        api.exportSubOrderList(3).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A transport failure carries no code or message, only the Throwable, and end
                // still follows.
                callback.onFailure(null, null, t)
                callback.end()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                // Success requires both an HTTP success status and a non-null body; anything else,
                // such as a 404, reports the status code and message as strings with no Throwable.
                if (response.isSuccessful && null != body) {
                    try {
                        // The stream is copied into the file before onSuccess(true). The try also
                        // wraps onSuccess, so an exception thrown by the callback itself is
                        // reported through onFailure as well.
                        body.byteStream().toFile(file)
                        callback.onSuccess(true)
                    } catch (e: Exception) {
                        callback.onFailure(null, null, e)
                    }
                } else {
                    callback.onFailure(response.code().toString(), response.message().toString(), null)
                }
                // Runs once on every response path, after success, after a caught exception or
                // after the error branch.
                callback.end()
            }
        })
    }

    // 批量上传物流公司名称与物流单编号
    fun batchDelivery(file: File, callback: ApiCallback<Any>) {
        // The MIME type comes from the extension alone: a name ending in ".xlsx", in any case such
        // as "orders.XLSX", gets the OOXML type, and every other name, ".csv" included, is sent as
        // the older Excel type.
        var mimeType = "application/vnd.ms-excel"
        if (file.name.endsWith(".xlsx",true)) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        }
        val requestFile = file.asRequestBody(mimeType.toMediaType())
        // Sends the file under the form field name "file" with its own file name.
        val fileBody = MultipartBody.Part.createFormData("file", file.name, requestFile)
        execute(api.batchDelivery(fileBody), callback)
    }

    // 供货商待处理任务
    fun queryPendingTask(callback: ApiCallback<PendingTaskResponse>) {
        execute(api.queryPendingTask(), callback)
    }

    // 供货商上下架供应
    fun updateSupplierPublicStatus(value: Boolean, callback: ApiCallback<Any>) {
        // The Boolean goes to the service as it is, with no conversion to a shelf string.
        execute(api.updateSupplierPublicStatus(value), callback)
    }

    // 供货商退出供应
    fun requestExitSupplier(params: ExitSupplierParams, callback: ApiCallback<Any>) {
        execute(api.requestExitSupplier(params), callback)
    }

    // 供货商商品（一级）类目列表
    fun queryCategoryList(callback: ApiCallback<SupplierCategoryResponse>) {
        execute(api.queryCategoryList(), callback)
    }

    // 供货商商品（二级）类目列表
    fun querySubCategoryList(callback: ApiCallback<SupplierCategoryResponse>) {
        execute(api.querySubCategoryList(), callback)
    }
}
