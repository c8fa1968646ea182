// Stand-in for Tencent TUIKit's MessageLayout (com.tencent.imsdk:tuikit, not served): the area of a chat that lists
// its messages; the stand-in chat has none to list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class MessageLayout(context: Context) : FrameLayout(context) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo)
        fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun showItemPopMenu(index: Int, messageInfo: MessageInfo, view: View) {
    }
}
