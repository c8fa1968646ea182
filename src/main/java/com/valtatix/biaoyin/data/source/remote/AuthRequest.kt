/*
 * Immutable value holding a name, an identity card and two image URLs.
 */
package com.valtatix.biaoyin.data.source.remote

data class AuthRequest(
    val name: String,
    val identityCard: String,
    val positiveUrl: String,
    val negativeUrl: String
)
