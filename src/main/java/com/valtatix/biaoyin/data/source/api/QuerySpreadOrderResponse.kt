/*
 * Extends the paged SpreadOrder result with an order count and two summed money totals, each a
 * mutable field starting at zero.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.SpreadOrder

class QuerySpreadOrderResponse : Page<SpreadOrder>() {
    /**
     * 订单数
     */
    var orderCount: Int = 0


    //    预估总提成 订单总金额
    var sumItemPrice: Double = 0.0
    var sumPromotionTotalCommission: Double = 0.0

}
