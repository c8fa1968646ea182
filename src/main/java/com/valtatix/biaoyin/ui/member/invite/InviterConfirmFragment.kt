/*
 * Shows a confirmation dialog for a chosen inviter (a User passed in through the fragment
 * arguments) with cancel, modify and confirm buttons. The inviter's avatar, nickname and ID are
 * filled in when the view is created. Confirming runs the action block that starts PayActivity for
 * the level-1 membership order and then dismisses the dialog. Modifying starts InviteActivity and
 * leaves the dialog open. In onActivityResult, an OK result from the invite screen goes straight
 * into confirm, and an OK result from payment closes the dialog.
 */
package com.valtatix.biaoyin.ui.member.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_INVITE
import com.valtatix.biaoyin.data.REQUEST_CODE_PAY_MEMBER_LEVEL1
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.model.VirtualOrder
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.pay.PayActivity
import com.valtatix.biaoyin.ui.user.InviteActivity

//上级用户确认弹框
class InviterConfirmFragment : AppDialogFragment() {

    /**
     * Each of these getters calls requireView().findViewById on every read, so they only work
     * while the fragment has a view; read before onViewCreated or after the view is destroyed,
     * requireView throws.
     */
    private val inviter_confirm_cover: ImageView get() = requireView().findViewById(R.id.inviter_confirm_cover)
    private val inviter_confirm_name: TextView get() = requireView().findViewById(R.id.inviter_confirm_name)
    private val inviter_confirm_id: TextView get() = requireView().findViewById(R.id.inviter_confirm_id)
    private val inviter_confirm_cancel: TextView get() = requireView().findViewById(R.id.inviter_confirm_cancel)
    private val inviter_confirm_modify: TextView get() = requireView().findViewById(R.id.inviter_confirm_modify)
    private val inviter_confirm: TextView get() = requireView().findViewById(R.id.inviter_confirm)

    companion object {
        private const val KEY_INVITER = "inviter"
        private val LABEL = InviterConfirmFragment::class.java.simpleName

        // The inviter goes into the arguments, not a field, so that it can be read back after the
        // fragment is recreated.
        fun start(fm: FragmentManager, inviter: User) {
            val f = InviterConfirmFragment()
            f.addSerializableArgument(KEY_INVITER, inviter)
            f.show(fm, LABEL)
        }
    }

    override fun layout(): Int {
        return R.layout.mx_member_inviter_confirm
    }

    /**
     * This is set from the arguments in onViewCreated; it stays null when the argument is missing.
     */
    private var inviter: User? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs on every creation, including recreation: the inviter is read from the
        // arguments, the views are bound and the buttons wired.
        inviter = getSerializableArgument(KEY_INVITER) as User?
        val inviter = inviter
        // If there is no inviter, the dialog closes before any listener is bound, so none of the
        // buttons can act on a null user.
        if (inviter == null) {
            dismiss()
            return
        }

        inviter_confirm_cancel.setOnClickListener { dismiss() }
        inviter_confirm_modify.setOnClickListener { onModify() }
        inviter_confirm.setOnClickListener { onConfirm() }

        loadW200(inviter.avatar, inviter_confirm_cover, view.context)
        inviter_confirm_name.text = inviter.nickName
        // For example, a userId of 123 is shown as "ID: 123".
        inviter_confirm_id.text = "ID: ${inviter.userId}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return

        when(requestCode) {
            REQUEST_CODE_INVITE -> {
                //重新填写后直接确认
                onConfirm()
            }
            REQUEST_CODE_PAY_MEMBER_LEVEL1 -> {
                //支付成功后直接关闭确认界面
                dismiss()
            }
        }
    }

    /**
     * dismiss() is called right after the action block, whatever the block does.
     */
    private fun onConfirm() {
        action {
            //开通资格
            PayActivity.start(it, REQUEST_CODE_PAY_MEMBER_LEVEL1, VirtualOrder.memberLevel1())
        }

        dismiss()
    }

    /**
     * Unlike onConfirm, this does not dismiss, so an OK result under REQUEST_CODE_INVITE is then
     * handled by onActivityResult, which calls onConfirm.
     */
    private fun onModify() {
        action {
            InviteActivity.start(it, REQUEST_CODE_INVITE)
        }
    }
}
