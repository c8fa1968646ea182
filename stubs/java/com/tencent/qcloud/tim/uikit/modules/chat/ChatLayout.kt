// Stand-in for Tencent TUIKit's ChatLayout (com.tencent.imsdk:tuikit, not served): a plain view with the chat's title
// bar above its message area.
package com.tencent.qcloud.tim.uikit.modules.chat

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout

class ChatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val titleBar = TitleBarLayout(context)
    val messageLayout = MessageLayout(context)
    private var chatInfo: ChatInfo? = null

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(titleBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt()))
        column.addView(messageLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column)
    }

    /** The back icon closes the chat's activity. */
    fun initDefault() {
        titleBar.setOnLeftClickListener { (context as? Activity)?.finish() }
    }

    fun setChatInfo(chatInfo: ChatInfo?) {
        this.chatInfo = chatInfo
        titleBar.middleTitle.text = chatInfo?.chatName
    }

    fun exitChat() {
        chatInfo = null
    }
}
