// Stand-in for Tencent IM's V2TIM API (com.tencent.imsdk:imsdk, native code that can't load here): login, profiles,
// groups, C2C conversations with unread counts and messages, C2C texts sent. With no cloud service, a message travels inside this
// process: a group message from another member reaches the simple listeners while the group is joined (the sender's
// own app is not told of its own message, as with the SDK), a C2C message updates its
// conversation and reaches the advanced listeners. Callbacks arrive on the main thread; calls made while logged out
// fail with 6014 as the SDK's do.
package com.tencent.imsdk.v2

import android.os.Handler
import android.os.Looper
import java.util.UUID

private val main by lazy { Handler(Looper.getMainLooper()) }

interface V2TIMCallback {
    fun onSuccess()
    fun onError(code: Int, desc: String?)
}

interface V2TIMValueCallback<T> {
    fun onSuccess(t: T?)
    fun onError(code: Int, desc: String?)
}

abstract class V2TIMSimpleMsgListener {
    open fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {}
}

abstract class V2TIMAdvancedMsgListener {
    open fun onRecvNewMessage(msg: V2TIMMessage?) {}
}

class V2TIMSDKConfig {
    var logLevel = V2TIM_LOG_INFO

    companion object {
        const val V2TIM_LOG_NONE = 0
        const val V2TIM_LOG_DEBUG = 3
        const val V2TIM_LOG_INFO = 4
    }
}

class V2TIMUserFullInfo {
    var userID: String = ""
    var nickName: String = ""
    var faceUrl: String = ""

    /** The SDK's setter of nickName is spelled setNickname. */
    var nickname: String
        get() = nickName
        set(value) {
            nickName = value
        }
}

class V2TIMGroupMemberInfo {
    var userID: String = ""
}

class V2TIMTextElem {
    var text: String = ""
}

class V2TIMMessage {
    var msgID: String = UUID.randomUUID().toString()
    /** The other user of a C2C message. */
    var userID: String = ""
    /** The group of a group message, null for C2C. */
    var groupID: String? = null
    var sender: String = ""
    /** Seconds, as the SDK gives them. */
    var timestamp: Long = System.currentTimeMillis() / 1000
    var elemType = V2TIM_ELEM_TYPE_NONE
    var textElem = V2TIMTextElem()
    var customData: ByteArray? = null

    companion object {
        const val V2TIM_ELEM_TYPE_NONE = 0
        const val V2TIM_ELEM_TYPE_TEXT = 1
        const val V2TIM_ELEM_TYPE_CUSTOM = 2
        const val V2TIM_ELEM_TYPE_IMAGE = 3
        const val V2TIM_ELEM_TYPE_SOUND = 4
        const val V2TIM_ELEM_TYPE_VIDEO = 5
        const val V2TIM_ELEM_TYPE_FILE = 6
        const val V2TIM_ELEM_TYPE_LOCATION = 7
        const val V2TIM_ELEM_TYPE_FACE = 8
    }
}

class V2TIMConversation internal constructor(val userID: String) {
    val type = V2TIM_C2C
    var unreadCount = 0L
        internal set
    var lastMessage: V2TIMMessage? = null
        internal set

    companion object {
        const val V2TIM_C2C = 1
    }
}

class V2TIMConversationResult internal constructor(val conversationList: List<V2TIMConversation>)

open class V2TIMManager protected constructor() {
    private var loginUser: String? = null
    private val groups = mutableSetOf<String>()
    private val profiles = HashMap<String, V2TIMUserFullInfo>()
    internal val simpleListeners = mutableListOf<V2TIMSimpleMsgListener>()

    /** Runs block with the logged-in user and answers on the main thread, or answers 6014 when logged out. */
    internal fun answer(callback: V2TIMCallback?, block: (String) -> Unit) {
        val user = loginUser
        main.post {
            if (user == null) {
                callback?.onError(6014, "sdk not login")
            } else {
                block(user)
                callback?.onSuccess()
            }
        }
    }

    internal fun <T> answer(callback: V2TIMValueCallback<T>?, block: (String) -> T) {
        val user = loginUser
        main.post {
            if (user == null) callback?.onError(6014, "sdk not login") else callback?.onSuccess(block(user))
        }
    }

    fun login(userID: String, userSig: String?, callback: V2TIMCallback?) {
        loginUser = userID
        answer(callback) { }
    }

    fun logout(callback: V2TIMCallback?) {
        loginUser = null
        groups.clear()
        main.post { callback?.onSuccess() }
    }

    fun addSimpleMsgListener(listener: V2TIMSimpleMsgListener) {
        simpleListeners.add(listener)
    }

    fun removeSimpleMsgListener(listener: V2TIMSimpleMsgListener) {
        simpleListeners.remove(listener)
    }

    fun joinGroup(groupID: String, message: String?, callback: V2TIMCallback?) {
        answer(callback) { groups.add(groupID) }
    }

    fun quitGroup(groupID: String, callback: V2TIMCallback?) {
        answer(callback) { groups.remove(groupID) }
    }

    internal fun isInGroup(groupID: String) = groupID in groups

    internal fun isSelf(userID: String) = userID == loginUser

    /** The message is sent, then delivered to this process's members of the group. */
    fun sendGroupCustomMessage(
        customData: ByteArray,
        groupID: String,
        priority: Int,
        callback: V2TIMValueCallback<V2TIMMessage>?
    ): String {
        val message = V2TIMMessage()
        message.groupID = groupID
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
        message.customData = customData
        answer(callback) { user ->
            message.sender = user
            main.post { V2TIMMessageManager.deliver(message) }
            message
        }
        return message.msgID
    }

    /** A text to another user: kept in that conversation (the other user's app is not in this process). */
    fun sendC2CTextMessage(text: String, userID: String, callback: V2TIMValueCallback<V2TIMMessage>?): String {
        val message = V2TIMMessage()
        message.userID = userID
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
        message.textElem.text = text
        answer(callback) { user ->
            message.sender = user
            V2TIMConversationManager.sent(message)
            message
        }
        return message.msgID
    }

    fun getUsersInfo(userIDList: List<String>, callback: V2TIMValueCallback<List<V2TIMUserFullInfo>>?) {
        answer(callback) { userIDList.map { id -> profiles[id] ?: V2TIMUserFullInfo().apply { userID = id } } }
    }

    fun setSelfInfo(info: V2TIMUserFullInfo, callback: V2TIMCallback?) {
        answer(callback) { user ->
            info.userID = user
            profiles[user] = info
        }
    }

    companion object {
        private val instance = V2TIMManager()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getMessageManager() = V2TIMMessageManager

        @JvmStatic
        fun getConversationManager() = V2TIMConversationManager
    }
}

object V2TIMMessageManager {
    private val listeners = mutableListOf<V2TIMAdvancedMsgListener>()

    /** A listener added again is kept once. */
    fun addAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        listeners.remove(listener)
    }

    /**
     * Hands a message to its receivers in this process, as the IM service would: a group message to the simple
     * listeners while its group is joined, a C2C message to its conversation and the advanced listeners.
     */
    fun deliver(message: V2TIMMessage) {
        val manager = V2TIMManager.getInstance()
        val groupID = message.groupID
        if (groupID != null) {
            if (!manager.isInGroup(groupID) || manager.isSelf(message.sender)) return
            val sender = V2TIMGroupMemberInfo().apply { userID = message.sender }
            manager.simpleListeners.toList().forEach {
                it.onRecvGroupCustomMessage(message.msgID, groupID, sender, message.customData)
            }
        } else {
            V2TIMConversationManager.receive(message)
            listeners.toList().forEach { it.onRecvNewMessage(message) }
        }
    }
}

object V2TIMConversationManager {
    private val conversations = LinkedHashMap<String, V2TIMConversation>()
    private val messages = HashMap<String, MutableList<V2TIMMessage>>()

    internal fun receive(message: V2TIMMessage) {
        val conversation = conversations.getOrPut(message.userID) { V2TIMConversation(message.userID) }
        conversation.unreadCount += 1
        conversation.lastMessage = message
        messages.getOrPut(message.userID) { mutableListOf() }.add(message)
    }

    internal fun sent(message: V2TIMMessage) {
        conversations.getOrPut(message.userID) { V2TIMConversation(message.userID) }.lastMessage = message
        messages.getOrPut(message.userID) { mutableListOf() }.add(message)
    }

    /** The messages with a user, oldest first; reading them clears the conversation's unread count. */
    internal fun read(userID: String): List<V2TIMMessage> {
        conversations[userID]?.unreadCount = 0
        return messages[userID].orEmpty().toList()
    }

    fun getConversationList(nextSeq: Long, count: Int, callback: V2TIMValueCallback<V2TIMConversationResult>?) {
        V2TIMManager.getInstance().answer(callback) {
            V2TIMConversationResult(conversations.values.sortedByDescending { it.lastMessage?.timestamp ?: 0L }.take(count))
        }
    }

    /** Takes the conversation id or, as the app passes it, the other user's id. */
    fun deleteConversation(conversationID: String, callback: V2TIMCallback?) {
        V2TIMManager.getInstance().answer(callback) {
            conversations.remove(conversationID.removePrefix("c2c_"))
            messages.remove(conversationID.removePrefix("c2c_"))
        }
    }
}
