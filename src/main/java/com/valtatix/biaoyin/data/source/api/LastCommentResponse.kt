/*
 * Wraps the nullable, reassignable chat-message list returned by LiveApi.queryLastCommentList.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveChatMessage

data class LastCommentResponse(
    var lastCommentList: List<LiveChatMessage>?,
)
