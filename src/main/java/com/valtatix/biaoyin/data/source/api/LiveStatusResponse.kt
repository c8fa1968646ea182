/*
 * Carries a single integer stream status code from the server.
 */
package com.valtatix.biaoyin.data.source.api

class LiveStatusResponse(
    val streamStatus: Int
)
