/*
 * Shows a dialog of actions on a user taken from a chat message: prohibit speaking, make admin,
 * remove admin and cancel. start puts the message and an isAnchor flag into the arguments.
 * onViewCreated reads them back, dismisses if the message is missing, fills in the avatar and
 * name, and hides the actions that do not apply. Each action sends a LiveApi request for the
 * message's liveId and executedUserId. On success it shows a toast, reports an event through
 * LiveHelp and dismisses; on failure it only shows a toast with the returned message.
 */
package com.valtatix.biaoyin.ui.live.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.live.LiveHelp

class LiveMessageOperateMenuFragment : AppDialogFragment() {

    private var isAnchor = false
    private var message: LiveChatMessage? = null

    companion object {
        private const val KEY_IS_ANCHOR = "isAnchor"
        private const val KEY_MESSAGE = "message"

        /**
         * These literal keys match KEY_IS_ANCHOR and KEY_MESSAGE, which onViewCreated reads.
         */
        fun start(fm: FragmentManager, message: LiveChatMessage, isAnchor: Boolean) {
            with(LiveMessageOperateMenuFragment()) {
                this.arguments = Bundle().apply {
                    putBoolean("isAnchor", isAnchor)
                    putSerializable("message", message)
                }
                this.show(fm, javaClass.simpleName)
            }
        }
    }

    override fun layout(): Int = R.layout.mx_dialog_live_message_operate_menu
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAnchor = this.getBooleanArgument(KEY_IS_ANCHOR, false)
        message = this.getSerializableArgument(KEY_MESSAGE) as? LiveChatMessage

        // Dismisses before any click listener is set, so the !! uses below only run once message
        // has been read as non-null just above.
        if (message == null) {
            dismiss()
            return
        }

        requireView().findViewById<TextView>(R.id.live_operate_menu_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.live_operate_menu_forbidden).setOnClickListener { onForbidden() }
        requireView().findViewById<TextView>(R.id.live_operate_menu_add_admin).setOnClickListener { onApplyAdmin(true) }
        requireView().findViewById<TextView>(R.id.live_operate_menu_cancel_admin).setOnClickListener { onApplyAdmin(false) }

        // The avatar and name come from the operator fields, while every action below targets
        // executedUserId.
        loadW200(icon = message!!.operatorAdverImg, view = requireView().findViewById<ImageView>(R.id.live_operate_menu_avatar), this.getAppContext())
        requireView().findViewById<TextView>(R.id.live_operate_menu_name).text = message!!.operatorName

        // For the anchor, userType 0 hides only remove admin, userType 2 hides prohibit and make
        // admin, and any other type keeps all four items. For everyone else only prohibit and
        // cancel remain.
        if (isAnchor) {
            when (message!!.userType) {
                0 -> gone(requireView().findViewById<TextView>(R.id.live_operate_menu_cancel_admin))
                2 -> {
                    gone(requireView().findViewById<TextView>(R.id.live_operate_menu_forbidden))
                    gone(requireView().findViewById<TextView>(R.id.live_operate_menu_add_admin))
                }
            }
        } else {
            gone(requireView().findViewById<TextView>(R.id.live_operate_menu_add_admin))
            gone(requireView().findViewById<TextView>(R.id.live_operate_menu_cancel_admin))
        }
    }

    /**
     * 禁言
     */
    private fun onForbidden() {
        message?.let {
            // A single executedUserId goes in the array, with the flag passed as true.
            LiveApi.get().prohibitSpeak(it.liveId, longArrayOf(it.executedUserId), true, object: ApiCallback<Any>(){
                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    toast("禁言成功")
                    LiveHelp.reportEvent(LiveIMType.TYPE_FORBIDDEN, it.liveId, it.executedUserId.toString())
                    // Unlike dismiss, this does not throw when the callback arrives after the
                    // fragment's state has been saved.
                    dismissAllowingStateLoss()
                }
                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    // A failure leaves the dialog open.
                    toast("禁言失败：${msg}")
                }
            })
        }
    }

    /**
     * 管理员相关操作
     */
    private fun onApplyAdmin(apply: Boolean) {
        message?.let {
            // The same label feeds both toasts; for example, apply true gives 设为管理员成功 on success.
            val handleString = if (apply) "设为管理员" else "取消管理员"
            LiveApi.get().setManager(it.liveId, it.executedUserId, apply, object: ApiCallback<Any>(){
                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    toast(handleString + "成功")
                    // Making and removing an admin both report TYPE_MANAGER, and the event does
                    // not carry the apply flag.
                    LiveHelp.reportEvent(LiveIMType.TYPE_MANAGER, it.liveId, it.executedUserId.toString())
                    dismissAllowingStateLoss()
                }
                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast(handleString + "失败：${msg}")
                }
            })
        }
    }

}
