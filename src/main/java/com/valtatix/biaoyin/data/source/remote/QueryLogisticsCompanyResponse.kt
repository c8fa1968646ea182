/*
 * Wraps the nullable list of logistics companies returned by a query.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LogisticsCompany

data class QueryLogisticsCompanyResponse(
    val list: List<LogisticsCompany>?
)
