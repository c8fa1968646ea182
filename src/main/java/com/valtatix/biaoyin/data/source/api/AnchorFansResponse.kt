/*
 * Holds a nullable list of Fans entries read from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Fans

data class AnchorFansResponse(
    val memberList: List<Fans>?
)
