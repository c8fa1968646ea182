/*
 * Immutable message record; as a data class it compares by value.
 */
package com.valtatix.biaoyin.data.model

data class Message(
    val id: Int,
    val mid: Int,
    val isRead: Int,
    val title: String,
    val content: String,
    val msgType: String,
    val createTime: Long
)
