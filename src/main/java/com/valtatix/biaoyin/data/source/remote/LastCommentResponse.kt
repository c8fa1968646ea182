/*
 * Carries a live room's recent chat messages; the list itself may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveChatMessage

data class LastCommentResponse(
    var lastCommentList: List<LiveChatMessage>?
)
