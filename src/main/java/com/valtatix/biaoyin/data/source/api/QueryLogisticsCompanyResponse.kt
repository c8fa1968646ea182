package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LogisticsCompany

/**
 * list may be null rather than empty; its elements are LogisticsCompany.
 */
data class QueryLogisticsCompanyResponse(
    val list: List<LogisticsCompany>?,
)
