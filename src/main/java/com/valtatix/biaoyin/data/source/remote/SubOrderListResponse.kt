/*
 * One page of sub-orders plus paging counts; list can be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SubOrder

data class SubOrderListResponse(
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val list: List<SubOrder>?
)
