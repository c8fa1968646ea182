/*
 * Retrofit interface that declares suspend POST calls for categories, item pages, supplier and
 * item details, and shopping-cart changes. Each call returns its payload wrapped in Data. Calls
 * with fields send them form-encoded, while add and delete send a params object as the body. get()
 * creates one implementation through ApiManager and caches it in the companion.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommodityApi {

    @FormUrlEncoded
    @POST("api/item/category/getCat2IdList")
    suspend fun queryCategoryDetail(
        @Field("cat2Id") categoryId: Long
    ): Data<QueryCategoryDetailResponse>


    @POST("api/item/category/findCategoryTreeList")
    suspend fun queryCategory(): Data<QueryCategoryResponse>

    @FormUrlEncoded
    @POST("api/item/item/selectItemPageList")
    suspend fun queryCategoryCommodity(
        @Field("cat2Id") categoryId: Long,
        @Field("page") page: Int
    ): Data<QueryCategoryCommodityResponse>

    @FormUrlEncoded
    @POST("api/item/item/findItemListBySupplierInfo")
    suspend fun querySupplierCommodity(
        @Field("supplierId") supplierId: Long,
        @Field("page") page: Int
    ): Data<QuerySupplierCommodityResponse>

    /**
     * This is the same endpoint as querySupplierDetail. Only the type the response is parsed into
     * differs.
     */
    @FormUrlEncoded
    @POST("api/item/item/getSupplierWithItemList")
    suspend fun queryDetailRecommend(
        @Field("supplierId") supplierId: Long
    ): Data<CommodityDetailRecommendResponse>

    @FormUrlEncoded
    @POST("api/item/item/getSupplierWithItemList")
    suspend fun querySupplierDetail(
        @Field("supplierId") supplierId: Long
    ): Data<SupplierDetailResponse>

    @FormUrlEncoded
    @POST("api/item/item/getItemFull")
    suspend fun queryDetail(
        @Field("itemId") itemId: Long
    ): Data<CommodityDetailResponse>

    @POST("api/item/shoppingCart/auth/addShoppingCart")
    suspend fun addShoppingCart(@Body params: AddShoppingCartParams): Data<Any>

    @POST("api/item/shoppingCart/auth/findCurrentShoppingList")
    suspend fun queryShoppingCartList(): Data<ShoppingCartResponse>

    /**
     * Sets the quantity of the cart entry identified by cartId to skuNum.
     */
    @FormUrlEncoded
    @POST("api/item/shoppingCart/auth/updateShoppingCartSkuNum")
    suspend fun updateShoppingCartSkuQuantity(
        @Field("cartId") cartId: Long,
        @Field("skuNum") skuNum: Int
    ): Data<Any>

    @POST("api/item/shoppingCart/auth/deleteShoppingCart")
    suspend fun deleteShoppingCart(@Body params: DeleteShoppingCartParams): Data<Any>

    companion object {

        private var instance: CommodityApi? = null
        // The first call creates the implementation and stores it in instance. Later calls return
        // that stored object.
        fun get(): CommodityApi {
            return instance ?: ApiManager.get().create(CommodityApi::class.java).apply {
                instance = this
            }
        }
    }
}
