/*
 * Holds the paged order list returned by OrderApi.query, together with its page counters.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Order

data class OrderListResponse(
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val list: List<Order>?
)
