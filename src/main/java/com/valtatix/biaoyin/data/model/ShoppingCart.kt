package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

/**
 * Only constructor properties count in equals, hashCode and copy; liveId, buyNum, leastBuyNum and
 * maxBuyNum are ignored there, and copy resets them to defaults.
 */
data class ShoppingCart(
    //购物车id
    val id: Long,
    //会员ID
    val mid: Long,
    //sku id
    val itemSkuId: Long,
    //创建时间
    val createTime: Long,
    //更新时间
    val editTime: Long,
    //商品id
    val itemId: Long?,
    //商品名称
    val itemName: String,
    //sku组合码
    val skuGroupCode: String?,
    //sku sku组合名称
    val skuGroupValue: String?,
    //sku sku图片
    val skuPicUrl: String?,
    //sku 售价
    val skuPrice: Double,
    //sku 库存
    val skuStoreNum: Int,
    //供应商 供应商LOGO图片
    val supplierHeadImg: String?,
    //供应商 供应商ID
    val supplierId: Long,
    //供应商 供应商名称
    val supplierName: String,
) {
    //额外的字段，用于本地区分直播或商品详情中的购物车数据
    //local_data_直播中的购物车
    var liveId: Long? = 0
    //sku 购买数量 通过操作得到
    var buyNum: Int = 0
    //商品最少起购数
    var leastBuyNum: Int = 1
    //商品限购数量
    var maxBuyNum: Int = 0

    /**
     * Replaces the generated data-class string with the toJson form.
     */
    override fun toString(): String {
        return toJson()
    }
}
