/*
 * Connects a live room to an IM group and turns custom group messages into typed events. init
 * stores the group and live ids and must come first, because subscribe joins the group by that id
 * after registering the message listener and reports the outcome through joinGroup. Incoming
 * payloads for the current group are parsed from JSON into LiveChatMessage and dispatched by
 * msgType to eventListener. sendMessage and sendCustomMessage send JSON bytes as group custom
 * messages, and unsubscribe removes the listener, leaves the group and clears the ids.
 */
package com.valtatix.biaoyin.arch.live

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppException
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.arch.live.im.ChatMessageSendListener
import com.valtatix.biaoyin.arch.live.im.IMEventListener
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback

class TIMViewModel : AppViewModel() {

    private var liveId = 0L
    private var groupId = ""
    private var isAnchor = false
    /**
     * While this is null, handleTIMElem drops incoming messages without parsing them, and
     * unsubscribe sets it back to null.
     */
    var eventListener: IMEventListener? = null

    private val timManager = V2TIMManager.getInstance()
    /**
     * The listener is kept in a field so the same instance can be passed to both
     * addSimpleMsgListener and removeSimpleMsgListener.
     */
    private val simpleListener = object : V2TIMSimpleMsgListener() {

        override fun onRecvGroupCustomMessage(
            msgID: String?,
            groupID: String?,
            sender: V2TIMGroupMemberInfo?,
            customData: ByteArray?
        ) {
            // Only payloads addressed to the stored groupId are handled; after unsubscribe resets
            // groupId to empty, deliveries for any non-empty group id are logged instead.
            if (groupID != null && groupId == groupID && customData != null) {
                handleTIMElem(customData)
            } else {
                MiaoXiLog.e(
                    "TIM", "异常消息：targetGroupID=$groupId, " +
                            "currentGroupID=$groupID, message=$customData"
                )
            }
        }
    }


    /**
     * Posts true when the join succeeds, while a failure is posted as a state carrying an
     * AppException with the error code as its text.
     */
    val joinGroup = SingleLiveData<Boolean>()


    override fun subscribe() {
        // The listener is registered before the join request is sent, so it is already in place
        // when the join completes.
        timManager.addSimpleMsgListener(simpleListener)

        timManager.joinGroup(groupId, "", object : V2TIMCallback {
            override fun onSuccess() {
                MiaoXiLog.d("TIM", "加入群组成功, liveId:$liveId, groupId:$groupId")
                joinGroup.postValue(true)
                LiveHelp.reportEvent(LiveIMType.TYPE_DO_WATCH, liveId, "1")
            }

            override fun onError(code: Int, desc: String?) {
                // For the not-logged-in code, only a login check is triggered and nothing is
                // reported; the failure is still posted below in every branch.
                if (isNotLogin(code)) {
                    Sdk.get().checkTimLogin()
                } else {
                    Report.error("加入直播间异常：code=$code, desc=$desc, groupId=$groupId, user=${UserManager.get().user?.desc()}")
                }
                joinGroup.postState(AppException(code.toString(), desc, null))
            }
        })
    }


    override fun unsubscribe() {
        eventListener = null
        timManager.removeSimpleMsgListener(simpleListener)
        // quitGroup must run before groupId is cleared on the next lines, because it reads the
        // current id; its result is ignored since no callback is passed.
        timManager.quitGroup(groupId, null)
        liveId = 0
        groupId = ""
    }

    fun init(
        groupId: String,
        liveId: Long, isAnchor: Boolean = false
    ) {
        this.liveId = liveId
        this.groupId = groupId
        this.isAnchor = isAnchor
    }


    /**
     * Sends the string's bytes as they are, with no local echo to eventListener, and an empty
     * groupId only logs and returns.
     */
    fun sendCustomMessage(message: String) {
        if (groupId.isEmpty()) {
            MiaoXiLog.e("TIM", "直播间GroupId为空")
            return
        }

        val data = message.toByteArray()
        timManager.sendGroupCustomMessage(
            data,
            groupId,
            2,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(msg: V2TIMMessage?) {
                    MiaoXiLog.d("TIM", "自定义消息发送成功, liveId:$liveId, $message")
                }

                override fun onError(code: Int, desc: String?) {
                    Report.error("自定义消息发送失败($code, $desc), liveId:$liveId , $message")
                }
            })
    }


    /**
     * Builds a normal text LiveChatMessage from the logged-in user; with no user it returns before
     * touching event, so the caller gets no callback at all.
     */
    fun sendMessage(
        text: String, userType: Int,
        event: ChatMessageSendListener? = null
    ) {
        val user = UserManager.get().user
        if (user == null) {
            Report.error("当前登录的用户为空，发送消息失败")
            return
        }
        val chatMessage = LiveChatMessage(
            LiveIMType.TYPE_NORMAL_TEXT.status, 0,
            user.nickName, user.avatar, text, userType, user.userId
        )
        if (groupId.isEmpty()) {
            MiaoXiLog.e("TIM", "直播间GroupId为空")
            event?.onSendMessageFailure(-1, "GroupId is null.")
            return
        }

        val message = chatMessage.toJson()
        val data = message.toByteArray()
        timManager.sendGroupCustomMessage(
            data,
            groupId,
            2,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(msg: V2TIMMessage?) {
                    MiaoXiLog.d("TIM", "自定义消息发送成功, liveId:$liveId, $message")
                    // The sent message is handed to eventListener and reported only when display()
                    // is true, but event hears of success either way.
                    if (chatMessage.display()) {
                        eventListener?.onMessageEvent(chatMessage)
                        LiveHelp.reportMessage(text, liveId, LiveChatMessage.isAnchor(userType))
                    }
                    event?.onSendMessageSuccess()
                }

                override fun onError(code: Int, desc: String?) {
                    Report.error("自定义消息发送失败($code, $desc), liveId:$liveId , $message")
                    // A not-logged-in error re-logs the current user and notifies event of
                    // nothing, whereas a muted error calls onForbiddenChat and any other code
                    // calls onSendMessageFailure.
                    if (isNotLogin(code)) {
                        Sdk.get().loginTim(user, null, true)
                    } else if (isDisableMessage(code)) {
                        event?.onForbiddenChat()
                        toast(App.context, "你已被禁言")
                    } else {
                        event?.onSendMessageFailure(code, desc)
                        toast(App.context, "发送失败:" + desc)
                        Report.error("消息发送失败($code, $desc), liveId:$liveId ,${chatMessage.toString()}")
                    }
                }
            })
    }


    private fun handleTIMElem(byteArray: ByteArray) {

        // Without a listener nothing could receive the result, so parsing is skipped entirely.
        if(eventListener==null){
            return
        }

        try {
            val message = String(byteArray)
            // A plain text check rejects payloads lacking the msgType key before Gson runs; a
            // msgType matching no branch below is ignored silently.
            if (!message.contains("msgType")) {
                return
            }
            val chatMessage = GSON.fromJson(message, LiveChatMessage::class.java)
            val msgType = chatMessage.msgType
            when {
                msgType == LiveIMType.TYPE_NORMAL_TEXT.status -> {
                    eventListener?.onMessageEvent(chatMessage)
                }
                msgType == LiveIMType.TYPE_DO_LIKE.status -> {
                    eventListener?.onPraiseEvent(chatMessage)
                }
                msgType == LiveIMType.TYPE_LIVE_END.status -> {
                    eventListener?.onLiveEndEvent()
                }
                msgType == LiveIMType.TYPE_ADD_CART.status || msgType == LiveIMType.TYPE_DO_SHARE.status ||
                        msgType == LiveIMType.TYPE_DO_ATTENTION.status || msgType == LiveIMType.TYPE_DO_ORDER.status-> {
                    eventListener?.onActiveEvent(chatMessage)
                }
                msgType == LiveIMType.TYPE_DO_WATCH.status -> {
                    eventListener?.onWatchEvent(chatMessage)
                }
                msgType == LiveIMType.TYPE_FORBIDDEN.status -> {
                    // A mute broadcast is passed on only when its executedUserId is the current
                    // user, so other viewers ignore it.
                    if (UserManager.get().isOneself(chatMessage.executedUserId)) {
                        eventListener?.onForbiddenEvent(chatMessage)
                    }
                }
                msgType == LiveIMType.TYPE_SPEAK_COMMODITY.status -> {
                    eventListener?.onRecommendCommodityEvent()
                }
                msgType == LiveIMType.TYPE_CANCEL_SPEAK_COMMODITY.status -> {
                    eventListener?.onRecommendCommodityCancelEvent()
                }
                msgType == LiveIMType.TYPE_START_COUPON_ACTIVITY.status -> {
                    // Coupon start and stop events are dropped when customMessage is null, since
                    // the listener takes a non-null value.
                    if(chatMessage.customMessage!=null){
                        eventListener?.onStartCouponActivityEvent(chatMessage.customMessage!!)
                    }
                }
                msgType == LiveIMType.TYPE_STOP_COUPON_ACTIVITY.status -> {
                    if(chatMessage.customMessage!=null){
                        eventListener?.onStopCouponActivityEvent(chatMessage.customMessage!!)
                    }
                }
                msgType == LiveIMType.TYPE_RED_ENVELOPE_CREATE.status -> {
                    eventListener?.onRedEnvelopeCreateEvent()
                }
                msgType == LiveIMType.TYPE_RED_ENVELOPE_FINISHED.status -> {
                    eventListener?.onRedEnvelopeFinishedEvent()
                }

            }

        } catch (e: Exception) {
            // Malformed JSON or any listener exception ends up here and is logged with the raw
            // payload, so a single bad message does not propagate.
            MiaoXiLog.e("处理新消息异常: ${e.message}, ${String(byteArray)}")
        }

    }


    private fun isDisableMessage(code: Int): Boolean {
        // Either of these two codes counts as the sender being muted.
        return code == 10017 || code == 20012
    }

    // IM error code for "not logged in"
    private fun isNotLogin(code: Int): Boolean {
        return 6014 == code
    }

}
