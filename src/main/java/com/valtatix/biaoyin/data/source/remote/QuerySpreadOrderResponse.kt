/*
 * Adds two Double totals and an Int count to a page of SpreadOrder items, each reading zero until
 * assigned.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.SpreadOrder

class QuerySpreadOrderResponse : Page<SpreadOrder>() {

    var sumPromotionTotalCommission = 0.0

    var sumItemPrice = 0.0

    var orderCount = 0
}
