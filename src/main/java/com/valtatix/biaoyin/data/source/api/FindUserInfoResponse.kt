/*
 * Wraps the optional User received in the simpleMember field.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.User

data class FindUserInfoResponse(
    val simpleMember: User?
)
