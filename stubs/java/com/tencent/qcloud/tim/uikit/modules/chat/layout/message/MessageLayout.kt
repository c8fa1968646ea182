// Stand-in for Tencent TUIKit's MessageLayout (com.tencent.imsdk:tuikit, not served): the area of a chat that lists
// its messages, one text line each, in the order they came.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class MessageLayout(context: Context) : ScrollView(context) {
    private var listener: OnItemClickListener? = null
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(list)
    }

    interface OnItemClickListener {
        fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo)
        fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun showItemPopMenu(index: Int, messageInfo: MessageInfo, view: View) {
    }

    internal fun add(message: V2TIMMessage) {
        val text = if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) message.textElem.text else "[消息]"
        list.addView(TextView(context).apply { this.text = text })
        post { fullScroll(FOCUS_DOWN) }
    }
}
