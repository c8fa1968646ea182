// Stand-in for Tencent TUIKit's ChatLayout (com.tencent.imsdk:tuikit, not served): the chat's title bar, its messages
// with the other user (those kept by the IM stand-in, then each new one) and an input row that sends a text.
package com.tencent.qcloud.tim.uikit.modules.chat

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversationManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout

/**
 * This stub builds its whole chat view when it is made, so initDefault only wires the back icon,
 * unlike TUIKit's, which sets up the default panels. setChatInfo loads the messages the IM stub
 * kept, which clears their unread count, and then hears that user's C2C messages until exitChat.
 */
class ChatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val titleBar = TitleBarLayout(context)
    val messageLayout = MessageLayout(context)
    private val input = EditText(context)
    private var chatInfo: ChatInfo? = null

    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            if (msg != null && msg.groupID == null && msg.userID == chatInfo?.id) messageLayout.add(msg)
        }
    }

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(titleBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt()))
        column.addView(messageLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val send = Button(context).apply { text = "发送" }
        send.setOnClickListener { send() }
        column.addView(LinearLayout(context).apply {
            addView(input, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        })
        addView(column)
    }

    /** The back icon closes the chat's activity. */
    fun initDefault() {
        titleBar.setOnLeftClickListener { (context as? Activity)?.finish() }
    }

    fun setChatInfo(chatInfo: ChatInfo?) {
        this.chatInfo = chatInfo
        titleBar.middleTitle.text = chatInfo?.chatName
        chatInfo?.let { V2TIMConversationManager.read(it.id).forEach { msg -> messageLayout.add(msg) } }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
    }

    private fun send() {
        val text = input.text.toString().trim()
        val to = chatInfo?.id ?: return
        if (text.isEmpty()) return
        V2TIMManager.getInstance().sendC2CTextMessage(text, to, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage?) {
                input.setText("")
                t?.let { messageLayout.add(it) }
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    fun exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
        chatInfo = null
    }
}
