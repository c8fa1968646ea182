/*
 * Holds five required Int counters, one per field, from waitingPayCount to orderReturnCount.
 */
package com.valtatix.biaoyin.data.source.remote

data class DeliveryCountDetail (
    val waitingDeliverCount: Int,
    val waitingReceiveCount: Int,
    val orderReturnCount: Int,
    val waitingSendCount: Int,
    val waitingPayCount: Int
)
