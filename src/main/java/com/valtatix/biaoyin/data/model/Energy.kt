/*
 * Immutable record of one energy entry: an allowance and its sort order, plus member profile
 * fields, several of which may be null.
 */
package com.valtatix.biaoyin.data.model

data class Energy(
    val id: Long,
    val frdInviteId: Long,
    val allowance: Long,
    val allowanceSort: Int,
    val avatar: String?,
    val createTime: Long,
    val floor: Int,
    val inviteLink: String?,
    val level: Int,
    val memberDate: Long,
    val mobile: String?,
    val nickName: String?,
    val sex: String?,
    val weiXin: String?
)
