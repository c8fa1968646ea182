/*
 * Holds an error code, message and cause, any of which may be null.
 */
package com.valtatix.biaoyin.arch.base

data class AppException(
    val code: String?,
    val message: String?,
    val throwable: Throwable?
)
