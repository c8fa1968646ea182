/*
 * Wraps one non-null Order, returned by both the order and the sub-order detail calls.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Order

data class OrderResponse(val order: Order)
