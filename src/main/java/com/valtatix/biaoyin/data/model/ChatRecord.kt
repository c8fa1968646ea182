/*
 * Holds one chat session's summary for display. equals and hashCode use only id, so records with
 * the same id still match in sets, maps and list lookups even when their messages or counts
 * differ.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

class ChatRecord {
    /**会话ID*/
    var id:String = ""
    /**昵称*/
    var title:String = ""
    /**头像*/
    var cover:String = ""
    /**最后消息时间*/
    var lastMessageTime:Long = 0
    /**最后消息内容*/
    var lastMessage:String = ""
    /**未读量*/
    var unreadCount:Long = 0

    override fun equals(other: Any?): Boolean { //不可使用 ===，其比较的是引用，不是值
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatRecord

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes id alone so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return toJson()
    }
}
