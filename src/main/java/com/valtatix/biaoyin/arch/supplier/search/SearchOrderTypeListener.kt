/*
 * Callback for a chosen search type; constants serve as label and key.
 */
package com.valtatix.biaoyin.arch.supplier.search

interface SearchOrderTypeListener {
    fun onSearchOrderTypeChanged(type: String)

    companion object {
        const val ORDER_NO = "订单号"
        const val NAME = "姓名"
        const val PHONE = "手机号"
    }
}
