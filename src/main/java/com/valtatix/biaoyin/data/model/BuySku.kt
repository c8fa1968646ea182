/*
 * Serializable purchase line whose equality and hash use only skuId.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

/**
 * 购买当前商品SKU
 *
 * @property skuId Long 商品SKUID
 * @property amount Int SKU数量
 *
 */
data class BuySku(
    val skuId: Long,
    val amount: Int,
    val liveId: Long? = null
): Serializable{

    /**
     * amount and liveId are ignored, e.g. BuySku(5, 1) equals BuySku(5, 3), so sets keep one entry
     * per SKU.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BuySku

        if (skuId != other.skuId) return false

        return true
    }

    override fun hashCode(): Int {
        return skuId.hashCode()
    }


}
