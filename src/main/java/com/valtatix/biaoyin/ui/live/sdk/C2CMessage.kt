package com.valtatix.biaoyin.ui.live.sdk

import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.data.manager.NotifyManager
import com.valtatix.biaoyin.data.model.ChatRecord
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class C2CMessage private constructor() {

    companion object {
        private val TAG: String = C2CMessage::class.java.simpleName
        private var instance: C2CMessage? = null

        fun get(): C2CMessage {
            return instance ?: C2CMessage().also { instance = it }
        }
    }

    private var messageListener: C2CMessageListener? = null
    private var messageNumberListener: C2CMessageNumberListener? = null

    internal val userInfoMap = HashMap<String, V2TIMUserFullInfo>()
    private val allUnreadMessage = HashMap<String, ChatRecord>()

    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            if (msg == null) {
                return
            }
            val uid = msg.userID
            if (userInfoMap.containsKey(uid)) {
                convertChatList(msg)
                dispatchMessage()
            } else {
                queryUserInfo(listOf(msg.userID), object : ApiCallback<Boolean>() {
                    override fun end() {
                        convertChatList(msg)
                        dispatchMessage()
                    }
                })
            }
        }
    }

    fun create() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
    }

    fun destroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
        userInfoMap.clear()
        allUnreadMessage.clear()
        messageListener = null
        messageNumberListener = null
    }

    fun setMessageListener(listener: C2CMessageListener?) {
        messageListener = listener
    }

    fun setMessageNumberListener(listener: C2CMessageNumberListener?) {
        messageNumberListener = listener
    }

    fun queryHistoryUnreadMessage() {
        V2TIMManager.getConversationManager()
                .getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult?) {
                        processChatList(v2TIMConversationResult?.conversationList)
                    }

                    override fun onError(code: Int, message: String?) {
                        MiaoXiLog.e(TAG, "查询历史联系人列表异常：code=$code, message=$message")
                        dispatchQueryMessageException(code, message)
                    }
                })
    }

    fun getHistoryUnreadMessage(): List<ChatRecord> {
        return allUnreadMessage.values.toList()
    }

    fun readMessage(id: String) {
        allUnreadMessage.remove(id)
        removeNotify(id)
        dispatchUnreadMessageNumber()
    }

    fun deleteMessage(id: String) {
        V2TIMManager.getConversationManager()
                .deleteConversation(id, object : V2TIMCallback {
                    override fun onSuccess() {}

                    override fun onError(code: Int, message: String?) {
                        MiaoXiLog.e(TAG, "删除会话记录异常：code=$code, message=$message")
                    }
                })
    }

    internal fun dispatchMessage() {
        messageListener?.onMessageChanged(allUnreadMessage.values.toList())
        dispatchUnreadMessageNumber()
    }

    private fun dispatchQueryMessageException(code: Int, message: String?) {
        messageListener?.onQueryMessageException(code, message)
    }

    private fun dispatchUnreadMessageNumber() {
        var totalUnread = 0L
        allUnreadMessage.values.forEach {
            totalUnread += it.unreadCount
        }
        messageNumberListener?.onUnreadMessageNumberChanged(totalUnread)
    }

    private fun sendNotify(item: ChatRecord) {
        ActivityStack.get().getTopActivity()?.let {
            if (item.unreadCount > 0) {
                try {
                    NotifyManager.create(it, item.id, item.title, item.lastMessage)
                } catch (e: Exception) {
                    Report.error("Send message notify error.", e)
                }
            }
        }
    }

    private fun removeNotify(id: String) {
        ActivityStack.get().getTopActivity()?.let {
            NotifyManager.cancel(it, id)
        }
    }

    private fun processChatList(list: List<V2TIMConversation>?) {
        val conversations = list?.filter { it.type == V2TIMConversation.V2TIM_C2C }
        if (conversations.isNullOrEmpty()) {
            dispatchQueryMessageException(-1, "Message is null.")
            return
        }
        val newUid = mutableListOf<String>()
        conversations.forEach {
            val uid = it.userID ?: ""
            if (uid.isNotEmpty() && !userInfoMap.containsKey(uid)) {
                newUid.add(it.userID)
            }
        }
        if (newUid.isNotEmpty()) {
            queryUserInfo(newUid, object : ApiCallback<Boolean>() {
                override fun end() {
                    convertChatList(conversations)
                    dispatchMessage()
                }
            })
        } else {
            convertChatList(conversations)
            dispatchMessage()
        }
    }

    private fun queryUserInfo(userIds: List<String>, callback: ApiCallback<Boolean>) {
        V2TIMManager.getInstance().getUsersInfo(userIds, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(userInfoList: List<V2TIMUserFullInfo>?) {
                userInfoList?.forEach {
                    userInfoMap[it.userID] = it
                }
                callback.onSuccess(true)
                callback.end()
            }

            override fun onError(code: Int, message: String?) {
                MiaoXiLog.e(TAG, "查询用户信息异常：code=$code, message=$message")
                callback.onFailure(code.toString(), message, null)
                callback.end()
            }
        })
    }

    private fun convertChatList(list: List<V2TIMConversation>) {
        list.forEach {
            val uid = it.userID ?: ""
            if (uid.isNotEmpty() && "0" != uid) {
                val item = ChatRecord()
                item.id = uid
                item.unreadCount = it.unreadCount.toLong()
                item.lastMessage = getLastMessage(it.lastMessage)
                item.lastMessageTime = it.lastMessage?.timestamp ?: 0
                userInfoMap[uid]?.let { u ->
                    item.title = u.nickName
                    item.cover = u.faceUrl
                }
                allUnreadMessage[item.id] = item
                if (item.unreadCount > 0) {
                    sendNotify(item)
                }
            } else {
                MiaoXiLog.e("过滤掉异常聊天记录：id=$uid, LastMessage=${getLastMessage(it.lastMessage)}")
            }
        }
    }

    private fun convertChatList(msg: V2TIMMessage) {
        val uid = msg.userID ?: ""
        if (uid.isNotEmpty() && "0" != uid) {
            val item = ChatRecord()
            item.id = uid
            item.unreadCount = (allUnreadMessage[uid]?.unreadCount ?: 0L) + 1L
            item.lastMessage = getLastMessage(msg)
            item.lastMessageTime = msg.timestamp
            userInfoMap[uid]?.let { u ->
                item.title = u.nickName
                item.cover = u.faceUrl
            }
            allUnreadMessage[uid] = item
            sendNotify(item)
        } else {
            MiaoXiLog.e("过滤掉异常聊天记录：id=$uid, LastMessage=${getLastMessage(msg)}")
        }
    }

    private fun getLastMessage(msg: V2TIMMessage?): String {
        if (msg == null) {
            return ""
        }
        return try {
            when (msg.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                    msg.textElem.text
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                    "[图片]"
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                    "[语音]"
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                    "[视频]"
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                    "[文件]"
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
                    "[位置]"
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
                    "[表情]"
                }
                else -> {
                    ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
