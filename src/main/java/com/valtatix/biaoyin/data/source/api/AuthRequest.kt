/*
 * Request body with a name, an identity card string and two URL strings.
 */
package com.valtatix.biaoyin.data.source.api

data class AuthRequest(
    val name: String,
    val identityCard: String,
    val positiveUrl: String,
    val negativeUrl: String
)
