package com.valtatix.biaoyin.ui.live.sdk

import com.valtatix.biaoyin.data.model.ChatRecord

interface C2CMessageListener {

    /**
     * 聊天数据改变
     */
    fun onMessageChanged(list: List<ChatRecord>)

    /**
     * 查询历史未读消息异常
     */
    fun onQueryMessageException(code: Int, message: String?)
}
