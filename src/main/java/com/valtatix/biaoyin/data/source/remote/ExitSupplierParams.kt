/*
 * Carries two required strings, the alipayName and alipayNo values.
 */
package com.valtatix.biaoyin.data.source.remote

data class ExitSupplierParams (
    val alipayName: String,
    val alipayNo: String
)
