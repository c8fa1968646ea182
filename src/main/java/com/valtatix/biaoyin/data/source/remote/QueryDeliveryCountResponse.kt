/*
 * Wraps a nullable delivery count detail read from the red dot field.
 */
package com.valtatix.biaoyin.data.source.remote

data class QueryDeliveryCountResponse(
    val redDot: DeliveryCountDetail?
)
