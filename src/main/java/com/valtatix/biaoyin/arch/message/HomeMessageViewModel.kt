/*
 * Publishes the single-chat conversation list through message. subscribe registers the listener on
 * the shared C2CMessage and unsubscribe removes it. getHistoryUnreadMessage posts the cached list
 * at once. queryHistoryUnreadMessage only starts a query whose result arrives through the
 * listener, so without subscribe its result never reaches message.
 */
package com.valtatix.biaoyin.arch.message

import com.valtatix.biaoyin.arch.base.AppException
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.ChatRecord
import com.valtatix.biaoyin.ui.live.sdk.C2CMessage
import com.valtatix.biaoyin.ui.live.sdk.C2CMessageListener

/**
 * 消息首页：单聊会话列表，数据来自 [C2CMessage]，按最后消息时间倒序。
 */
class HomeMessageViewModel : AppViewModel() {

    /** 会话列表；查询失败时发到 state */
    val message = SingleLiveData<List<ChatRecord>>()

    private val listener = object : C2CMessageListener {
        override fun onMessageChanged(list: List<ChatRecord>) {
            // postValue can be called from any thread, so the IM callback thread does not matter.
            message.postValue(sort(list))
        }

        override fun onQueryMessageException(code: Int, message: String?) {
            // The outer LiveData needs the qualified this because the parameter named message
            // shadows it here.
            this@HomeMessageViewModel.message.postState(AppException(code.toString(), message, null))
        }
    }

    override fun subscribe() {
        C2CMessage.get().setMessageListener(listener)
    }

    override fun unsubscribe() {
        // After this, results still arriving from C2CMessage are no longer posted.
        C2CMessage.get().setMessageListener(null)
    }

    /** 已缓存的会话（不请求 IM） */
    fun getHistoryUnreadMessage() {
        message.postValue(sort(C2CMessage.get().getHistoryUnreadMessage()))
    }

    /** 向 IM 查询会话列表，结果经监听回到 [message] */
    fun queryHistoryUnreadMessage() {
        C2CMessage.get().queryHistoryUnreadMessage()
    }

    fun readMessage(item: ChatRecord) {
        C2CMessage.get().readMessage(item.id)
    }

    /** 删除 IM 会话，并从本地未读记录中移除 */
    fun deleteMessage(item: ChatRecord) {
        C2CMessage.get().deleteMessage(item.id)
        C2CMessage.get().readMessage(item.id)
    }

    /**
     * Newest first; records with equal times keep their incoming order because the sort is stable.
     */
    private fun sort(list: List<ChatRecord>) = list.sortedByDescending { it.lastMessageTime }
}
