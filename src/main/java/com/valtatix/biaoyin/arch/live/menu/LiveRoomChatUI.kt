/*
 * Drives the live-room chat panel. It fills a bottom-stacked message list from history and appends
 * incoming messages while capping the list size. The list stays pinned to the newest message
 * unless the viewer has scrolled up; in that case a new-message hint shows until they return to
 * the bottom. apply must run first, because it stores the room and anchor ids, wires the scroll
 * listener and, for the anchor only, the tap-to-mute and long-press menu handlers. A mute
 * confirmed in the dialog stores the target id, which onProhibitSpeakSuccess later reports.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.arch.live.TIMViewModel
import com.valtatix.biaoyin.arch.live.im.ChatMessageSendListener
import com.valtatix.biaoyin.arch.vm.LiveRoomViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.databinding.ContentLiveChatBinding
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.scrollToBottom
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.live.menu.LiveMessageOperateMenuFragment
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.ScrollBottomListener
import java.util.concurrent.ConcurrentLinkedQueue

class LiveRoomChatUI(private val binding: ContentLiveChatBinding?) {

    /**
     * Checked before each append in onMessageEvent; trimming starts only once the count exceeds
     * 200, so the list holds at most 201 items.
     */
    private val maxMessageCount = 200

    /**
     * Set when a message arrives while the viewer has scrolled away; cleared when the list reaches
     * the bottom.
     */
    private var hasNewMessage = false
    private var isScrollBottom = false

    /**
     * True after any upward drag (dy < 0); while set, incoming messages no longer scroll the list
     * to the bottom.
     */
    private var isUserMove = false

    /**
     * Kept from the confirm dialog until onProhibitSpeakSuccess, which reports this id.
     */
    private var prohibitSpeakUserId = 0L

    private var liveId = 0L
    private var anchorId = 0L

    /**
     * Decides whether the tap and long-press handlers are installed and which message type
     * sendMessage uses.
     */
    private var isAnchor = false

    private val chatAdapter: LiveChatMessageAdapter by lazy {
        LiveChatMessageAdapter()
    }

    /**
     * Events waiting for the animation view; executeAnimEvent takes at most one per call, and only
     * when watchEventList is empty.
     */
    var activeEventQueue = ConcurrentLinkedQueue<LiveChatMessage>()
    /**
     * Batched watch events: executeAnimEvent plays only the last entry, passes the list size as
     * the count, then clears the list.
     */
    var watchEventList = arrayListOf<LiveChatMessage>()

    fun apply(live: Live, roomVm: LiveRoomViewModel) {
        liveId = live.id
        anchorId = live.anchorId

        isAnchor = UserManager.get().isOneself(anchorId)

        binding?.chatRecyclerView?.run {
            // After the adapter is attached, stackFromEnd makes a short list sit against the
            // bottom edge instead of the top.
            applyLinearConfig(null, false, false, null, chatAdapter, false)
            (layoutManager as LinearLayoutManager).stackFromEnd = true

            // Tracks whether the viewer has left the bottom. Reaching it clears the hint and both
            // flags; moving the last visible position shows the hint only if a message arrived
            // after an upward drag.
            addOnScrollListener(object : ScrollBottomListener() {
                override fun filter(recyclerView: RecyclerView, dx: Int, dy: Int): Boolean {
                    if (dy < 0) {
                        isUserMove = true
                    }
                    // 当前ui不禁用屏蔽 继续执行
                    return true
                }

                override fun onScrollBottom() {
                    isScrollBottom = true
                    resetMessageScrollState()
                }

                override fun onLastVisiblePositionChanged(position: Int) {
                    isScrollBottom = false

                    // Both must hold: a drag with no new message, or a new message with no drag,
                    // shows nothing.
                    showNewMessageHint(hasNewMessage && isUserMove)
                }
            })
        }

        binding?.newMessage?.setOnClickListener {
            scrollToChatMessageBottom()
        }

        // Viewers get no item handlers, so only the anchor can act on messages from the list.
        if (isAnchor) {
            chatAdapter.setOnItemClickListener { _, view, position ->
                val item = chatAdapter.getItem(position)
                // 不能对主播自己禁言
                if (item.executedUserId != anchorId) {
                    onForbiddenUserChat(view.context, item, roomVm)
                }
            }
            // A long press opens the message's menu: mute, add or remove an admin.
            chatAdapter.setOnItemLongClickListener { _, view, position ->
                val item = chatAdapter.getItem(position)
                val context = view.context
                // The menu needs a FragmentActivity's fragment manager; with any other context the
                // press is still consumed by returning true.
                if (item.executedUserId != anchorId && context is FragmentActivity) {
                    LiveMessageOperateMenuFragment.start(context.supportFragmentManager, item, isAnchor)
                }
                true
            }
        }
    }


    fun onScreenOrientationChanged(videoDirection: Int, isPortrait: Boolean) {
        // Portrait gives the chat 300 dp of height, landscape 120 dp.
        binding?.chatLayout?.applyHeight(if (isPortrait) 300.getDp() else 120.getDp())
    }

    fun visibleChatView(visible: Boolean) {
        binding?.chatLayout?.apply {
            if (visible) {
                visible()
            } else {
                invisible()
            }
        }
    }

    private fun showNewMessageHint(show: Boolean = true) {
        binding?.newMessage?.apply {
            if (show) {
                visible()
            } else {
                gone()
            }
        }
    }

    private fun scrollToChatMessageBottom() {
        binding?.chatRecyclerView?.scrollToBottom()
    }

    /**
     * Called when the list reaches the bottom, so the next incoming message auto-scrolls again.
     */
    private fun resetMessageScrollState() {
        showNewMessageHint(false)

        hasNewMessage = false
        isUserMove = false
    }

    private fun appendChatMessage(item: LiveChatMessage) {
        chatAdapter.addData(item)
    }

    /**
     * Replaces any messages already in the list with the history. With appendAnnouncement, the
     * announcement entry comes first.
     */
    fun setupHistoryChatMessage(
        list: List<LiveChatMessage>,
        appendAnnouncement: Boolean = false
    ) {
        // The announcement goes in front of a copy; the response list itself is left unchanged.
        chatAdapter.setList(if (appendAnnouncement) listOf(LiveChatMessage.ANNOUNCEMENT) + list else list)
        scrollToChatMessageBottom()
    }

    /** 禁言某个用户 **/
    private fun onForbiddenUserChat(context: Context, item: LiveChatMessage, roomVm: LiveRoomViewModel) {
        // The dialog needs an Activity; from any other context nothing happens. Confirming stores
        // the target id before the request so that onProhibitSpeakSuccess can report it.
        if (context is Activity) {
            context.showDialog(
                message = "是否将${item.operatorName}禁言",
                action = { dialog ->
                    prohibitSpeakUserId = item.executedUserId

                    roomVm.prohibitSpeak(liveId, prohibitSpeakUserId)
                }
            )
        }
    }

    fun onMessageEvent(msg: LiveChatMessage) {
        // Removes one oldest message per arrival. At 201 items the first one is removed and the
        // new one appended, which leaves 201.
        if (chatAdapter.itemCount > maxMessageCount) {
            chatAdapter.removeAt(0)
        }
        appendChatMessage(msg)

        // If the viewer has dragged up, the position is left alone and the hint is shown;
        // otherwise the list follows the newest message.
        if (isUserMove) {
            hasNewMessage = true
            showNewMessageHint()
        } else {
            scrollToChatMessageBottom()
        }
    }

    fun sendMessage(timVm: TIMViewModel, text: String, listener: ChatMessageSendListener? = null) {
        // Empty text is dropped before anything is sent or reported; whitespace-only text still
        // goes through.
        if (text.isEmpty()) return
        // 0、普通用户 1、主播
        val type = if (isAnchor) LiveChatMessage.TYPE_ANCHOR else LiveChatMessage.TYPE_USER
        // Nothing is added to the chat list here; only the send is handed off.
        timVm.sendMessage(text, type, listener)

        // Reported right after the send is handed off, without waiting for its outcome.
        EventReport.get().liveInteractive("留言", anchorId, liveId)
    }

    fun executeAnimEvent() {
        binding?.liveEventAnimView?.apply {
            // The current animation is hidden before the next one is chosen; watch events take
            // priority over the active queue.
            hide()

            if (!watchEventList.isNullOrEmpty()) {
                val total = watchEventList.size
                // Only the newest watch event plays, together with the batch size: three queued
                // events give watchEvent(3, third item).
                val item = watchEventList[total - 1]
                watchEvent(total, item)
                watchEventList.clear()
            } else if (!activeEventQueue.isNullOrEmpty()) {
                // poll returns null if the queue is drained between the check and this call; then
                // nothing plays.
                activeEventQueue.poll()?.apply {
                    onEventMessage(msgType, this)
                }
            }
        }
    }


    fun onProhibitSpeakSuccess() {
        // Reports the id stored when the mute was confirmed; it stays 0 if no mute was confirmed
        // on this instance.
        LiveHelp.reportEvent(LiveIMType.TYPE_FORBIDDEN, liveId, prohibitSpeakUserId.toString())
    }


}
