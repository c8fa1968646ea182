package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.User

/**
 * broadcastMemberList holds User entries and may be null rather than empty.
 */
data class QueryManagerListResponse(
    val broadcastMemberList: List<User>?,
)
