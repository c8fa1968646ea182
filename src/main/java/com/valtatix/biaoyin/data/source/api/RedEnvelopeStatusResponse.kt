/*
 * Response body giving a red envelope's id with its seconds and status values, all three non-null.
 */
package com.valtatix.biaoyin.data.source.api

data class RedEnvelopeStatusResponse(
    val redbagId: Long,
    val seconds: Int,
    val status: Int,
)
