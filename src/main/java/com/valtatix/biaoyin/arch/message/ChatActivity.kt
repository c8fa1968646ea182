package com.valtatix.biaoyin.arch.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.databinding.ActivityChatBinding
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.WebActivity
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class ChatActivity : AppViewBindingActivity<ActivityChatBinding>() {

    companion object {
        private const val KEY_CHAT_INFO = "chatInfo"

        fun start(context: Context, id: String, name: String?) {
            if (id == "1688") {
                Sdk.get().open1688Service(context)
            } else if (id == "2639585") {
                Sdk.get().openMiaoXiService(context)
            } else {
                val info = ChatInfo()
                info.id = id
                info.chatName = name ?: ""
                val intent = Intent(context, ChatActivity::class.java)
                intent.putExtra(KEY_CHAT_INFO, info)
                context.startActivity(intent)
            }
        }
    }

    private var targetChatInfo: ChatInfo? = null

    override fun onObtainParams() {
        if (intent.hasExtra(KEY_CHAT_INFO)) {
            targetChatInfo = intent.getSerializableExtra(KEY_CHAT_INFO) as ChatInfo
        }
    }

    override fun createViewBinding() {
        setViewBinding(ActivityChatBinding.inflate(layoutInflater))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (targetChatInfo != null) {
            initChat()
        } else {
            finish()
        }
    }

    override fun useStatusBarTransparent(): Boolean {
        return false
    }

    private fun initChat() {
        getViewBinding()?.chatLayout?.apply {
            initDefault()
            setChatInfo(targetChatInfo)

            titleBar.apply {
                rightIcon.gone()
                setBackgroundColor(color(R.color.colorAccent))
                setLeftIcon(R.drawable.mx_common_header_back_white)
                findViewById<TextView>(R.id.page_title).apply {
                    setTextColor(color(R.color.white))
                }
                rightTitle.visible()
                rightTitle.text = "举报"
                rightTitle.textSize = 14f
                rightTitle.setTextColor(color(R.color.white))
                setOnRightClickListener {
                    WebActivity.report(this@ChatActivity)
                }
            }

            messageLayout.apply {
                setBackgroundColor(color(R.color.background))

                setOnItemClickListener(object : MessageLayout.OnItemClickListener {
                    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                        try {
                            this@apply.showItemPopMenu(position - 1, messageInfo, view)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {}
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        getViewBinding()?.chatLayout?.exitChat()
        super.onDestroy()
    }
}
