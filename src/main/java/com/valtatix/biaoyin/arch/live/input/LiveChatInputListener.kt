/*
 * Receives the text typed in the chat input dialog when sent.
 */
package com.valtatix.biaoyin.arch.live.input

interface LiveChatInputListener {

    fun onSendMessage(content: String)
}
