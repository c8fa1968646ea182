/*
 * Pairs a logistics company's value with its display text.
 */
package com.valtatix.biaoyin.data.model

data class LogisticsCompany(
    val value: String,
    val display: String
)
