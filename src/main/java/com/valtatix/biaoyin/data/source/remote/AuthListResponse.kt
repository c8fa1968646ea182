/*
 * Holds a nullable mutable list of AuthInfo; as a plain class, it compares by identity.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AuthInfo

class AuthListResponse(
    val list: MutableList<AuthInfo>?
)
