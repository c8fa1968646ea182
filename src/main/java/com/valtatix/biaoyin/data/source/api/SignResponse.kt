/*
 * Holds one nullable imSign string, so callers must expect it to be missing.
 */
package com.valtatix.biaoyin.data.source.api

data class SignResponse(
    val imSign: String?
)
