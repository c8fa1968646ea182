/*
 * Holds the nullable imSign value, which callers must check before use.
 */
package com.valtatix.biaoyin.data.source.remote

data class SignResponse(
    val imSign: String?

)
