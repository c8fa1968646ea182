package com.valtatix.biaoyin.ui.live.sdk

interface C2CMessageNumberListener {
    /**
     * 未读消息数量改变
     */
    fun onUnreadMessageNumberChanged(number: Long)
}
