/*
 * An Exception that carries a numeric code and a message, both mutable.
 */
package com.valtatix.biaoyin.data.source.remote

data class HttpException(var code: Int, override var message: String) : Exception(message)
