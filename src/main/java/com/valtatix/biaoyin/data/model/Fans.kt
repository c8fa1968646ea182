/*
 * Immutable fan entry; attentionDate, avatar and nickName may be null.
 */
package com.valtatix.biaoyin.data.model

data class Fans(
    val level: Int,
    val attentionDate: Long?,
    val avatar: String?,
    val nickName: String?
)
