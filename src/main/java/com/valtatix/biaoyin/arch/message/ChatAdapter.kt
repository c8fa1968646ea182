package com.valtatix.biaoyin.arch.message

import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.ChatRecord
import com.valtatix.biaoyin.extension.format
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatAdapter : BaseQuickAdapter<ChatRecord, BaseViewHolder>(R.layout.mx_message_item_chat, null) {

    override fun convert(holder: BaseViewHolder, item: ChatRecord) {
        holder.apply {
            setText(R.id.item_chat_title, item.title)
                    // IM 消息时间戳单位为秒
                    .setText(R.id.item_chat_date, (item.lastMessageTime * 1000).format())
                    .setText(R.id.item_chat_content, item.lastMessage)
                    .setText(R.id.item_chat_unread_count, item.unreadCount.toString())
                    .setGone(R.id.item_chat_unread_count, item.unreadCount <= 0)
            getView<ImageView>(R.id.item_chat_cover).apply {
                loadW200(item.cover, this, context)
            }
        }
    }
}
