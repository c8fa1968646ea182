/*
 * Wraps the single non-null Order returned by the order and sub-order detail queries.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Order

data class OrderResponse(
    val order: Order,
)
