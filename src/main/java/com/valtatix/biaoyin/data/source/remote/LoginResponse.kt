/*
 * Login payload whose member User is nullable and must be null-checked.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.User

data class LoginResponse(
    val member: User?
)
