/*
 * Pairs two non-null strings: an alipayName and an alipayNo.
 */
package com.valtatix.biaoyin.data.source.api

data class ExitSupplierParams(
    val alipayName: String,
    val alipayNo: String
)
