/*
 * Identity-auth record with JSON id mapped to authId; isDefault is true when defaultStatus equals
 * 1.
 */
package com.valtatix.biaoyin.data.model

import com.google.gson.annotations.SerializedName

class AuthInfo(
    @SerializedName("id")
    val authId: Long,
    val createTime: Long,
    val defaultStatus: Int,
    val identityCard: String,
    val name: String
){

    val isDefault get() = defaultStatus == 1
}
