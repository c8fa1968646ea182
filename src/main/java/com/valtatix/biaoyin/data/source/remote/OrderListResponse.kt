/*
 * Holds one page of orders with paging counts; the list may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Order

data class OrderListResponse(
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val list: List<Order>?
)
