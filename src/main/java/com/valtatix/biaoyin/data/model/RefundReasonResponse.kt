/*
 * Wraps the list of refund reasons; the list itself may be null.
 */
package com.valtatix.biaoyin.data.model

data class RefundReasonResponse(
    val returnReasonList: List<RefundReason>?
)
