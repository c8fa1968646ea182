/*
 * Wraps one nullable DeliveryCountDetail held in the redDot field.
 */
package com.valtatix.biaoyin.data.source.api

data class QueryDeliveryCountResponse(
    val redDot: DeliveryCountDetail?,
)
