/*
 * Binds live chat messages into rows with an avatar, a crown shown only for the anchor, and text
 * made of the phone-filtered name, a tab and a space, then the phone-filtered message. The name is
 * colored with the app accent for the anchor, or otherwise with one of six colors chosen at random
 * on each bind. Announcements hide the avatar block.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.extension.filterPhone
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LiveChatMessageAdapter : BaseQuickAdapter<LiveChatMessage, BaseViewHolder>(R.layout.item_live_chat, null) {

    private val colors = arrayOf("#FFD5D7", "#B6C5EF", "#E16377", "#A6E7F9", "#CEE4AB", "#F5D97B")

    override fun convert(holder: BaseViewHolder, item: LiveChatMessage) {
        val avatar = holder.getView<ImageView>(R.id.avatar)
        item.operatorAdverImg.loadW200(avatar, avatar.context)
        val isAnchor = LiveChatMessage.isAnchor(item.userType)
        holder.setGone(R.id.crown, !isAnchor)
                .setGone(R.id.avatar_layout, item.isAnnouncement)
                .setText(R.id.content, customMessage(item.operatorName.orEmpty(), item.chatContent, isAnchor))
    }

    private fun customMessage(name: String, message: String, isAnchor: Boolean): SpannableString {
        val nameFilterPhone = name.filterPhone()
        val contentFilterPhone = message.filterPhone()
        val content = nameFilterPhone + "\t " + contentFilterPhone

        val spannable = SpannableString(content)
        // 名字颜色
        val range = 0..5
        // The indices 0..5 match the six entries in colors. The color is picked again whenever a
        // row is rebound, so the same sender's name can change color while scrolling.
        val randomColor = Color.parseColor(colors[range.random()])
        val nameColor = if (isAnchor) App.accentColor else randomColor
        // The span covers only the filtered name's length, so the tab and the message keep the
        // default text color.
        spannable.setSpan(ForegroundColorSpan(nameColor), 0, nameFilterPhone.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
