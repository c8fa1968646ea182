/*
 * One unit name, with its id, timestamps and order number.
 */
package com.valtatix.biaoyin.data.model

data class UnitItem(
    val id: Long,
    val editTime: Long,
    val createTime: Long,
    val orderNum: Int,
    val unit: String
)
