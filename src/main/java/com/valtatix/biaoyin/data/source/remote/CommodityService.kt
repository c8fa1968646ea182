/*
 * Declares the POST endpoints for categories, the home page, item details, recommendations, the
 * shopping cart and suppliers. Every reply is typed as Data wrapping the specific response class.
 * Methods marked @FormUrlEncoded send their arguments as form fields. Adding to and deleting from
 * the cart send a params object as the body instead. CommodityApi obtains the implementation from
 * ApiManager and calls these methods.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Data
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation from these annotations at runtime and resolves each relative
 * path against its base URL. queryDetailRecommend and querySupplierDetail post to the same path
 * with the same field, but parse the reply into different response types.
 */
interface CommodityService {

    /**
     * 查询商品分类
     */
    @POST("api/item/category/findCategoryTreeList")
    fun queryCategory(): Call<Data<QueryCategoryResponse>>

    /**
     * 查询单个分类下的商品
     */
    @POST("api/item/item/selectItemPageList")
    @FormUrlEncoded
    fun queryCategoryCommodity(
        @Field("cat2Id") categoryId: Long,
        @Field("page") page: Int
    ): Call<Data<QueryCategoryCommodityResponse>>

    /**
     * 查询分类详情
     */
    @POST("api/item/category/getCat2IdList")
    @FormUrlEncoded
    fun queryCategoryDetail(
        @Field("cat2Id") categoryId: Long
    ): Call<Data<QueryCategoryDetailResponse>>

    /**
     * 查询首页
     */
    @POST("api/item/item/findHomeItem")
    fun queryHome(): Call<Data<HomeResponse>>

    /**
     * 查询商品详情
     */
    @POST("api/item/item/getItemFull")
    @FormUrlEncoded
    fun queryDetail(
        @Field("itemId") itemId: Long
    ): Call<Data<CommodityDetailResponse>>

    /**
     * 查询商品关联的推荐商品
     */
    @POST("api/item/item/getSupplierWithItemList")
    @FormUrlEncoded
    fun queryDetailRecommend(
        @Field("supplierId") supplierId: Long
    ): Call<Data<CommodityDetailRecommendResponse>>

    /**
     * 添加商品到购物车
     */
    @POST("api/item/shoppingCart/auth/addShoppingCart")
    fun addShoppingCart(
        @Body params: AddShoppingCartParams
    ): Call<Data<Any>>

    /**
     * 删除购物车中的商品
     */
    @POST("api/item/shoppingCart/auth/deleteShoppingCart")
    fun deleteShoppingCart(
        @Body params: DeleteShoppingCartParams
    ): Call<Data<Any>>

    /**
     * 更改购物车中商品的数量
     */
    @POST("api/item/shoppingCart/auth/updateShoppingCartSkuNum")
    @FormUrlEncoded
    fun updateShoppingCartSkuQuantity(
        @Field("cartId") cartId: Long,
        @Field("skuNum") skuNum: Int
    ): Call<Data<Any>>

    /**
     * 查询购物车中的商品
     */
    @POST("api/item/shoppingCart/auth/findCurrentShoppingList")
    fun queryShoppingCartList(): Call<Data<ShoppingCartResponse>>

    /**
     * 查询商户详情
     */
    @POST("api/item/item/getSupplierWithItemList")
    @FormUrlEncoded
    fun querySupplierDetail(
        @Field("supplierId") supplierId: Long
    ): Call<Data<SupplierDetailResponse>>

    /**
     * 查询商家的商品列表
     */
    @POST("api/item/item/findItemListBySupplierInfo")
    @FormUrlEncoded
    fun querySupplierCommodity(
        @Field("supplierId") supplierId: Long,
        @Field("page") page: Int
    ): Call<Data<QuerySupplierCommodityResponse>>
}
