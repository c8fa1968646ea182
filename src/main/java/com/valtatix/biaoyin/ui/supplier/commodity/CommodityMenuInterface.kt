package com.valtatix.biaoyin.ui.supplier.commodity

import com.valtatix.biaoyin.data.model.Commodity

/**
 * 管理商品的listener
 *
 */
interface CommodityMenuInterface {

    /**
     * 点击删除商品
     */
    fun onDeleteCommodity(item: Commodity)

    /**
     * 点击上架商品
     */
    fun onUpCommodity(item: Commodity)

    /**
     * 点击下架商品
     */
    fun onDownCommodity(item: Commodity)

    /**
     * 点击编辑商品
     */
    fun onEditCommodity(item: Commodity)

}
