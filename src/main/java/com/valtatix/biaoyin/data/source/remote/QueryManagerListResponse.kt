/*
 * Wraps a nullable list of User entries, so readers must check for null before iterating.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.User

data class QueryManagerListResponse(
    val broadcastMemberList: List<User>?
)
