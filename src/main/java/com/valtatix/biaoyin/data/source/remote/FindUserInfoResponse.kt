/*
 * Wraps one nullable User under the simpleMember field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.User

data class FindUserInfoResponse (
    val simpleMember: User?
)
