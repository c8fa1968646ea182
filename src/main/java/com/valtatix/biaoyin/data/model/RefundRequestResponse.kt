/*
 * Wraps the refund results for a request; the list may be null.
 */
package com.valtatix.biaoyin.data.model

data class RefundRequestResponse(val orderReturn: List<RefundResult>?)
