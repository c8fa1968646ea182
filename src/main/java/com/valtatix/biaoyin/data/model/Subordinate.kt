/*
 * An invited member's profile, fixed at construction, plus four mutable flags set separately after
 * creation.
 */
package com.valtatix.biaoyin.data.model

data class Subordinate(
    val id: Long,
    val frdInviteId: Long,
    val createTime: Long,
    
    val level: Int,
    val avatar: String?,
    val sex: String?,
    val mobile: String?,
    val nickName: String?,
    val enabled: Boolean,
    val personalSupplier: Boolean,

    val virtual: Boolean,
    val inviterEditType: Int, // 0:专属粉丝
    val weiXin: String?,
) {
    var loginApp: Boolean = false

    var firstOrder: Boolean = false

    var firstCommissionOrder: Boolean = false
    var canPayOneYuanOrder: Boolean = false

    /**
     * True only when inviterEditType is 0; every other value is false.
     */
    val isExclusiveFans: Boolean
        get() = inviterEditType == 0

}
