/*
 * Pairs a group name with its list of value strings.
 */
package com.valtatix.biaoyin.data.model

data class CommoditySkuGroup(val groupName: String, val groupValue: List<String>)
