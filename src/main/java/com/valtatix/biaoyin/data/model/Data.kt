/*
 * Wraps a typed payload with a success flag, error details, debug info and a timestamp.
 */
package com.valtatix.biaoyin.data.model

data class Data<T>(val success: Boolean,
                   val errorCode: String?,
                   val errorMsg: String?,
                   val debugInfo: Any?,
                   var timestamp: Long,
                   var data: T)
