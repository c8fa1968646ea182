/*
 * Models one SKU with ids, sales count and prices on top of SkuBasic, and prints itself through
 * the toJson extension.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

class CommoditySku : SkuBasic() {

    /**
     *   "id":"元素id",
     * 	 "itemId":"商品id",
     * 	 "sellNum":"销量",
     * 	 "costPrice":"商品成本价",
     * 	 "showPrice":"显示的价格",
     * 	 "subsidyPrice":"补贴价格",
     * 	 "shareAwardPrice":"分享赏金",
     * 	 "awardPrice":"赏金 （分享可以赚到的钱）",
     * 	 "shareCommissionPrice":"普客分享佣金",
     */
    var awardPrice = 0.0
        /**
         * Setters here are private, so only this class assigns them, while the subsidy and share
         * prices below stay publicly writable.
         */
        private set
    var costPrice = 0.0
        private set
    var id = 0L
        private set
    var itemId = 0L
        private set
    var sellNum = 0
        private set
    var showPrice = 0.0
        private set
    var subsidyPrice = 0.0
    var shareCommissionPrice = 0.0
    var shareAwardPrice = 0.0
    val itemName: String = ""

    override fun toString(): String {
        return toJson()
    }
}
