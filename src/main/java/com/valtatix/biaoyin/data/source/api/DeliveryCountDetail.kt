/*
 * Holds five non-null Int order counts, each for a waiting, return or payment state.
 */
package com.valtatix.biaoyin.data.source.api

data class DeliveryCountDetail(
    val waitingDeliverCount: Int,
    val waitingReceiveCount: Int,
    val orderReturnCount: Int,
    val waitingSendCount: Int,
    val waitingPayCount: Int
)
