/*
 * Holds a nullable memberVerifiedId; as a plain class, it compares by identity.
 */
package com.valtatix.biaoyin.data.source.remote

class AuthResponse(
    val memberVerifiedId: Long?
)
