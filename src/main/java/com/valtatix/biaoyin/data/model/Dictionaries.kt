/*
 * Groups optional lists of logistics companies and service types.
 */
package com.valtatix.biaoyin.data.model

data class Dictionaries(val logisticsCompanyList: List<LogisticsCompany>?,
                        val serviceTypeList: List<ServiceType>?)
