/*
 * Exposes the goods, category, home page, shopping cart and supplier requests as callback-style
 * methods. Each method calls one CommodityService method to get a Retrofit Call and hands it, with
 * the caller's callback, to the inherited execute. One shared instance is reached through get().
 * The service it holds is created from ApiManager and is replaced only when onHostChanged is
 * called.
 */
package com.valtatix.biaoyin.data.source.remote

/**
 * 商品网络请求
 */
class CommodityApi : ApiExecute() {

    companion object {

        private var instance: CommodityApi? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun get(): CommodityApi {
            var service = instance
            if (service == null) {
                service = CommodityApi()
                instance = service
            }
            return service
        }
    }

    /**
     * Created once when the instance is built, so later changes in ApiManager are not picked up
     * until onHostChanged re-creates it.
     */
    private var api: CommodityService =
        createApi()

    /**
     * Builds a new service from ApiManager. Calls made after this use it; Calls already created
     * keep the old one.
     */
    fun onHostChanged() {
        api = createApi()
    }

    private fun createApi(): CommodityService {
        return ApiManager
            .get()
            .create(CommodityService::class.java)
    }

    /**
     * 查询商品分类
     */
    fun queryCategory(callback: ApiCallback<QueryCategoryResponse>) {
        execute(api.queryCategory(), callback)
    }

    /**
     * 查询单个分类下的商品
     */
    fun queryCategoryCommodity(categoryId: Long, page: Int, callback: ApiCallback<QueryCategoryCommodityResponse>) {
        // The page number is passed unchanged to the "page" form field.
        execute(api.queryCategoryCommodity(categoryId, page), callback)
    }

    /**
     * 查询分类详情
     */
    fun queryCategoryDetail(categoryId: Long, callback: ApiCallback<QueryCategoryDetailResponse>) {
        execute(api.queryCategoryDetail(categoryId), callback)
    }

    /**
     * 查询首页数据
     */
    fun queryHome(callback: ApiCallback<HomeResponse>) {
        execute(api.queryHome(), callback)
    }

    /**
     * 查询商品详情
     */
    fun queryDetail(itemId: Long, callback: ApiCallback<CommodityDetailResponse>) {
        execute(api.queryDetail(itemId), callback)
    }

    /**
     * 查询商品关联推荐商品
     */
    fun queryDetailRecommend(supplierId: Long, callback: ApiCallback<CommodityDetailRecommendResponse>) {
        execute(api.queryDetailRecommend(supplierId), callback)
    }

    /**
     * 添加到购物车
     */
    fun addShoppingCart(params: AddShoppingCartParams, callback: ApiCallback<Any>) {
        execute(api.addShoppingCart(params), callback)
    }

    /**
     * 删除购物车中的商品
     */
    fun deleteShoppingCart(cartIds: LongArray, callback: ApiCallback<Any>) {
        // The IDs are wrapped in a params object because this endpoint takes a request body rather
        // than form fields.
        val params = DeleteShoppingCartParams(cartIds = cartIds)
        execute(api.deleteShoppingCart(params), callback)
    }

    /**
     * 更改购物车中商品的数量
     */
    fun updateShoppingCartSkuQuantity(cartId: Long, skuNum: Int, callback: ApiCallback<Any>) {
        // The quantity is sent exactly as given; no range check happens here.
        execute(api.updateShoppingCartSkuQuantity(cartId, skuNum), callback)
    }

    /**
     * 查询购物车列表
     */
    fun queryShoppingCartList(callback: ApiCallback<ShoppingCartResponse>) {
        execute(api.queryShoppingCartList(), callback)
    }

    /**
     * 查询商户信息
     */
    fun querySupplierDetail(supplierId: Long, callback: ApiCallback<SupplierDetailResponse>) {
        execute(api.querySupplierDetail(supplierId), callback)
    }

    /**
     * 查询商户的商品列表
     */
    fun querySupplierCommodity(supplierId: Long, page: Int, callback: ApiCallback<QuerySupplierCommodityResponse>) {
        // As with category paging, the page value goes straight to the "page" form field.
        execute(api.querySupplierCommodity(supplierId, page), callback)
    }
}
