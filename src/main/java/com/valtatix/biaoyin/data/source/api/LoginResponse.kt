/*
 * Wraps the returned member as a User, which may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.User

data class LoginResponse(
    val member: User?
)
