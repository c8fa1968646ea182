/*
 * A dialog that sends a coupon to another user, either issued by the supplier or passed on as a
 * gift, depending on the isSupplier argument. The user types an ID or phone number. Once the text
 * is longer than four characters, each change starts a user lookup, and only the reply for the
 * newest text is used. A matching reply stores targetUser and shows the user's avatar, name and
 * ID. The button then calls sendCoupon or giftsCoupon with that user and tells the optional
 * listener the result, with code 1 or 2.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.FindUserInfoResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.coupon.CouponOperateListener

class SendCouponFragment : AppDialogFragment() {

    companion object {
        private const val KEY_COUPON_ID = "couponId"
        private const val KEY_IS_SUPPLIER = "isSupplier"

        /**
         * The listener is set directly on the instance and is not put in the bundle; only couponId
         * and isSupplier are read back from the arguments.
         */
        fun start(
            fm: FragmentManager,
            couponId: Long,
            isSupplier: Boolean,
            listener: CouponOperateListener? = null
        ) {
            val fragment = SendCouponFragment()
            val bundle = Bundle()
            bundle.putLong(KEY_COUPON_ID, couponId)
            bundle.putBoolean(KEY_IS_SUPPLIER, isSupplier)
            fragment.arguments = bundle
            fragment.listener = listener
            fragment.show(fm, fragment.javaClass.simpleName)
        }
    }

    /**
     * Any value of zero or below closes the dialog in onViewCreated before the button gets a click
     * listener.
     */
    private var couponId: Long = 0

    /**
     * This is non-null only after a lookup for the current text returned a user with a positive
     * userId. Both send paths stop with a toast while it is null.
     */
    private var targetUser: User? = null

    /**
     * This holds the text of the latest lookup. Replies for other text are ignored, and setting it
     * to null also discards any reply still on its way.
     */
    private var pendingQuery: String? = null

    private var listener: CouponOperateListener? = null

    private var isSupplier: Boolean = false

    override fun layout(): Int {
        return R.layout.mx_dialog_supplier_send_coupon
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isSupplier = getBooleanArgument(KEY_IS_SUPPLIER)
        couponId = getLongArgument(KEY_COUPON_ID)
        if (couponId <= 0) {
            dismiss()
            return
        }
        requireView().findViewById<Button>(R.id.gifts_coupon_button).setOnClickListener {
            if (isSupplier) {
                onSupplierSendCoupon()
            } else {
                onUserGiftsCoupon()
            }
        }
    }

    /**
     * The watcher is added in onResume and removed in onPause, so input is handled only while the
     * dialog is resumed and the watcher is never attached twice.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<EditText>(R.id.gifts_coupon_input).addTextChangedListener(textChangedListener)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<EditText>(R.id.gifts_coupon_input).removeTextChangedListener(textChangedListener)
    }

    private val textChangedListener = object : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            if (!isAdded) {
                return
            }
            // For example, typing "12345" (5 characters) starts a lookup at once. Deleting back to
            // "1234" clears the selection and hides the user card.
            if (s.length > 4) {
                queryUserInfo(s.toString())
            } else {
                pendingQuery = null
                targetUser = null
                visibleUserInfo(false)
            }
        }
    }

    private fun onSupplierSendCoupon() {
        if (targetUser == null) {
            toast("请输入正确的用户ID或手机号")
            return
        }
        // The argument order is couponId then userId, which is the reverse of giftsCoupon below.
        CouponApi.get().sendCoupon(couponId, targetUser!!.userId, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                // Code 1 tells the listener the supplier issued the coupon; the gift path reports
                // 2 for the same couponId.
                listener?.onCouponOperateSuccess(1, couponId)
                toast("发放优惠券成功")
                dismiss()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                listener?.onCouponOperateFailure(code, msg, t)
                toast("发放优惠券失败：$msg")
            }
        })
    }

    private fun onUserGiftsCoupon() {
        if (targetUser == null) {
            toast("请输入正确的用户ID或手机号")
            return
        }
        CouponApi.get().giftsCoupon(targetUser!!.userId, couponId, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                listener?.onCouponOperateSuccess(2, couponId)
                toast("转增优惠券成功")
                dismiss()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                listener?.onCouponOperateFailure(code, msg, t)
                toast("转增优惠券失败：$msg")
            }
        })
    }

    private fun queryUserInfo(s: String) {
        // The previous selection is cleared first, so sending stays blocked until this query's own
        // reply arrives.
        targetUser = null
        pendingQuery = s
        UserApi.get().findUserInfo(s, object : ApiCallback<FindUserInfoResponse>() {
            override fun onSuccess(t: FindUserInfoResponse?) {
                super.onSuccess(t)
                // For example, a reply for "12345" that arrives after the input became "123456" is
                // dropped, because pendingQuery now holds the newer text. Failures fall through to
                // the base callback only, so targetUser stays null.
                if (s != pendingQuery) {
                    return
                }
                setupUserInfo(t?.simpleMember)
            }
        })
    }

    private fun visibleUserInfo(visible: Boolean) {
        if (!isAdded) {
            return
        }
        val userInfo = requireView().findViewById<FrameLayout>(R.id.gifts_coupon_target_user)
        if (visible) {
            userInfo.visible()
        } else {
            userInfo.invisible()
        }
    }

    private fun setupUserInfo(info: User?) {
        if (!isAdded) {
            return
        }
        // A reply with no member, or with a userId of zero or below, counts as no match; it clears
        // the selection and hides the card.
        if (info == null || info.userId <= 0) {
            targetUser = null
            visibleUserInfo(false)
            return
        }
        // targetUser is set before the views are filled, so the button can use this user as soon
        // as the card is shown.
        targetUser = info
        val avatar = info.avatar
        loadW200(avatar, requireView().findViewById<ImageView>(R.id.gifts_coupon_target_user_cover), getAppContext())
        requireView().findViewById<TextView>(R.id.gifts_coupon_target_user_name).setText(info.nickName)
        requireView().findViewById<TextView>(R.id.gifts_coupon_target_user_id).setText(info.userId.toString())
        visibleUserInfo(true)
    }
}
