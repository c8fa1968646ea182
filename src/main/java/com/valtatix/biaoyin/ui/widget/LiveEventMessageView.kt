/*
 * Shows one live-room event as a colored card with an avatar and text, and replays a show
 * animation for each new event. onEventMessage and watchEvent each choose a background color and
 * an action text, then hand off to setup. setup loads the avatar, joins the shortened operator
 * name to the text, and makes the card visible with the animation. hide makes the card invisible
 * and cancels the animation. Child views are looked up by id on every call, so they depend on the
 * layout inflated in init.
 */
package com.valtatix.biaoyin.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.extension.color
import de.hdodenhof.circleimageview.CircleImageView

class LiveEventMessageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.mx_live_event_message_view, this)
    }

    private fun setup(url: String?, name: String?, content: String, @ColorRes colorId: Int) {
        val cardView = findViewById<CardView>(R.id.live_event_message_layout)
        cardView.setCardBackgroundColor(color(context, colorId))
        val avatar = findViewById<CircleImageView>(R.id.live_event_message_avatar)
        loadW200(url, avatar, context)
        // A null name becomes empty, which leaves a leading space before the action text.
        findViewById<TextView>(R.id.live_event_message_content).text = subString(name) + " " + content

        anim(cardView)
    }

    /**
     * Only text strictly longer than length is cut, so an 8-character name stays whole, while a
     * 10-character name keeps its first 8 characters plus an ellipsis.
     */
    private fun subString(text: String?, length: Int = 8): String {
        return (text ?: "").let { if (it.length > length) it.substring(0, length) + "…" else it }
    }

    /**
     * 直播间 事件 通知
     */
    fun onEventMessage(type: Int, msg: LiveChatMessage) {
        val operaText: String
        @ColorRes
        val colorId: Int

        when (type) {
            LiveIMType.TYPE_DO_SHARE.status -> {
                colorId = R.color.live_event_share
                operaText = "进行了分享"
            }
            LiveIMType.TYPE_DO_ORDER.status -> {
                colorId = R.color.live_event_order
                operaText = "刚刚剁了手"
            }
            LiveIMType.TYPE_DO_ATTENTION.status -> {
                colorId = R.color.live_event_attention
                operaText = "刚刚关注了主播"
            }
            LiveIMType.TYPE_ADD_CART.status -> {
                colorId = R.color.live_event_add_cart
                operaText = "加入了购物车"
            }
            else -> {
                // An unknown type gets colorId 0 and empty text, and the emptiness check below
                // then skips showing anything.
                colorId = 0
                operaText = ""
            }
        }

        if (operaText.isNotEmpty()) {
            setup(msg.operatorAdverImg, msg.operatorName, operaText, colorId)
        }

    }


    fun watchEvent(number: Int, msg: LiveChatMessage) {
        val watchText: String

        //如果是第一个人进来的，不显示人数
        if (number <= 1) {
            watchText = "进入了直播间"
        } else {
            // For example, number 5 puts 5 into the count text; 0 and negative counts take the
            // first branch and show no count.
            watchText = "等${number}人进入了直播间"
        }
        setup(msg.operatorAdverImg, msg.operatorName, watchText, R.color.live_event_watch)
    }

    fun hide() {
        val view = findViewById<CardView>(R.id.live_event_message_layout)
        view.visibility = View.INVISIBLE
        // Cancels a show animation that is still running on the now hidden card.
        view.clearAnimation()
    }

    /**
     * 显示动画
     */
    private fun anim(v: View) {
        v.visibility = View.VISIBLE
        // Visibility is set before the animation is attached, and each call replaces the view's
        // previous animation.
        v.animation = AnimationUtils.loadAnimation(context, R.anim.anim_live_show_msg)
    }
}
