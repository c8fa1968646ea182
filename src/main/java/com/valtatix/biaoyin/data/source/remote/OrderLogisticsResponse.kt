/*
 * Carries sub-orders grouped by supplier from the logistics lookup; the list may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SubOrder

data class OrderLogisticsResponse(val subOrderSupplierList: List<SubOrder>?)
