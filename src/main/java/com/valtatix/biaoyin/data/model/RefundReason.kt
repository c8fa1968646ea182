/*
 * Holds one refund reason; converting it to a string yields only the reason text.
 */
package com.valtatix.biaoyin.data.model

data class RefundReason(
    val id: Long,
    val createTime: Long,
    val editTime: Long,
    val reason: String,
    val orderNum: Int,
    val returnType: Int
) {
    override fun toString(): String = reason
}
