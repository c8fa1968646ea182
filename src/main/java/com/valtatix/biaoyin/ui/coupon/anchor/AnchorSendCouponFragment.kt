/*
 * A dialog in which an anchor picks a coupon, one of four live activity types and a send quantity,
 * then submits them as one LiveCouponActivity through CouponApi. The single params object gets its
 * live id when the view is created and its activity type from each tap on a type tile. Its coupon,
 * feature text and quantity are filled in only when the confirm button is pressed. The chosen
 * coupon arrives from a child chooser dialog through onChooseCouponFinish, which also fixes the
 * remaining count that caps the quantity. It should be opened through start(), which supplies the
 * live id argument and the listener.
 */
package com.valtatix.biaoyin.ui.coupon.anchor

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.CreateCouponActivityResponse
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.coupon.ChooseCouponListener
import com.valtatix.biaoyin.ui.coupon.CreateCouponActivityListener
import com.valtatix.biaoyin.ui.widget.QuantityView

/**
 * @Description: 主播发放优惠券
 */
class AnchorSendCouponFragment : AppDialogFragment() {

    /**
     * The duration constants hold the named number of minutes times 60, so MINUTE_3 is 3 × 60 =
     * 180, and these raw values are passed to newDurationOption and newPasswordOption.
     */
    companion object {
        private const val KEY_LIVE_ID = "liveId"

        private const val MINUTE_1 = 60
        private const val MINUTE_3 = 180
        private const val MINUTE_5 = 300

        private const val MINUTE_10 = 600
        private const val MINUTE_15 = 900

        /**
         * The live id goes into the arguments Bundle, but the listener is assigned directly on the
         * new instance rather than through the Bundle; the dialog is shown with the class's simple
         * name as its tag.
         */
        fun start(fm: FragmentManager, liveId: Long, listener: CreateCouponActivityListener) {
            val fragment = AnchorSendCouponFragment()
            val args = Bundle()
            args.putLong(KEY_LIVE_ID, liveId)
            fragment.arguments = args
            fragment.listener = listener
            fragment.show(fm, fragment.javaClass.simpleName)
        }
    }

    override fun layout(): Int = R.layout.mx_dialog_anchor_send_coupon

    private var listener: CreateCouponActivityListener? = null

    /**
     * Width comes from calculateDialogWidth, and the height wraps the content, so the dialog grows
     * as the option rows and the password input are shown or hidden.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        params.width = calculateDialogWidth()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * One request object is reused for the dialog's whole life, so a type chosen earlier stays in
     * it until another tile is tapped.
     */
    private val params = LiveCouponActivity()

    private var targetCoupon: Coupon? = null

    /**
     * Stays 0 until a coupon is chosen; it is set to grantNum minus receiveNum and bounds sendNum
     * in onSendCoupon.
     */
    private var availableCouponCount: Int = 0

    /**
     * watchTime applies to the duration type and workTime to the password type; both defaults
     * match one of their option buttons, so the initial styling in onViewCreated highlights a
     * button.
     */
    private var watchTime: Int = MINUTE_1
    private var workTime: Int = MINUTE_5

    /**
     * Holds the trimmed-or-raw text of the password input as read at send time; it is only
     * required to be non-empty for the password type.
     */
    private var command: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument yields the default 0, which fails the check below and closes the
        // dialog before any listener is wired.
        params.liveId = getLongArgument(KEY_LIVE_ID, 0L)
        if (params.liveId <= 0) {
            dismiss()
            return
        }

        // Activity types: 1 full screen, 2 watch duration, 3 share, 4 password
        view.findViewById<LinearLayout>(R.id.send_coupon_type_duration).setOnClickListener { onCouponActivityChanged(LiveCouponActivity.TYPE_DURATION) }
        view.findViewById<LinearLayout>(R.id.send_coupon_type_full_screen).setOnClickListener { onCouponActivityChanged(LiveCouponActivity.TYPE_FULL_SCREEN) }
        view.findViewById<LinearLayout>(R.id.send_coupon_type_share).setOnClickListener { onCouponActivityChanged(LiveCouponActivity.TYPE_SHARE) }
        view.findViewById<LinearLayout>(R.id.send_coupon_type_password).setOnClickListener { onCouponActivityChanged(LiveCouponActivity.TYPE_PASSWORD) }

        view.findViewById<TextView>(R.id.send_coupon_duration_option_minute1).setOnClickListener { onDurationOptionChanged(MINUTE_1) }
        view.findViewById<TextView>(R.id.send_coupon_duration_option_minute3).setOnClickListener { onDurationOptionChanged(MINUTE_3) }
        view.findViewById<TextView>(R.id.send_coupon_duration_option_minute5).setOnClickListener { onDurationOptionChanged(MINUTE_5) }

        view.findViewById<TextView>(R.id.send_coupon_password_option_minute5).setOnClickListener { onPasswordOptionChanged(MINUTE_5) }
        view.findViewById<TextView>(R.id.send_coupon_password_option_minute10).setOnClickListener { onPasswordOptionChanged(MINUTE_10) }
        view.findViewById<TextView>(R.id.send_coupon_password_option_minute15).setOnClickListener { onPasswordOptionChanged(MINUTE_15) }

        view.findViewById<TextView>(R.id.send_coupon_show_in_shop_hint).setOnClickListener {
            AnchorChooseCouponFragment.start(childFragmentManager, object : ChooseCouponListener {
                override fun onChooseCoupon(coupon: Coupon) {
                    onChooseCouponFinish(coupon)
                }
            })
        }

        view.findViewById<Button>(R.id.send_coupon_confirm).setOnClickListener { onSendCoupon() }


        // The chosen coupon card stays hidden until onChooseCouponFinish fills it and makes it
        // visible.
        view.findViewById<View>(R.id.choose_coupon_item_layout).gone()

        // These calls run the styling for the default selections and write them back to watchTime
        // and workTime.
        onDurationOptionChanged(watchTime)
        onPasswordOptionChanged(workTime)

        // Selecting the duration type here also writes params.liveActivityType, so a send without
        // any tile tap still has a type.
        onCouponActivityChanged(LiveCouponActivity.TYPE_DURATION)

        // The quantity starts at 1; for the share type that value alone is rejected in
        // onSendCoupon.
        view.findViewById<QuantityView>(R.id.send_coupon_quantity).quantity = 1
    }

    /**
     * Checks run in this order: coupon chosen, password present for the password type, quantity
     * above 0, above 1 for sharing, and not above the remaining count; the first failure shows a
     * toast and stops before any request.
     */
    private fun onSendCoupon() {
        if (!isAdded) {
            return
        }

        val target = targetCoupon
        if (target == null) {
            toast("请选择优惠券")
            return
        }

        params.couponId = target.couponId()
        params.couponName = targetCoupon!!.name

        // The input is read for every type, but the password type is the only one that requires
        // it.
        command = requireView().findViewById<EditText>(R.id.send_coupon_password_input).text()
        if (LiveCouponActivity.TYPE_PASSWORD == params.liveActivityType) {
            if (command.isEmpty()) {
                toast("请输入口令内容")
                requireView().findViewById<EditText>(R.id.send_coupon_password_input).applyFocus()
                return
            }
        }

        // Only the duration and password types carry a feature string; the full screen and share
        // types send an empty one.
        when (params.liveActivityType) {
            LiveCouponActivity.TYPE_DURATION -> {
                params.feature = params.newDurationOption(watchTime)
            }
            LiveCouponActivity.TYPE_PASSWORD -> {
                params.feature = params.newPasswordOption(workTime, command)
            }
            else -> {
                params.feature = ""
            }
        }

        params.sendNum = requireView().findViewById<QuantityView>(R.id.send_coupon_quantity).quantity
        if (params.sendNum <= 0) {
            toast("发券数量必须大于0")
            return
        }

        if (LiveCouponActivity.TYPE_SHARE == params.liveActivityType && params.sendNum <= 1) {
            toast("分享领券数量必须大于1")
            return
        }
        // With grantNum 100 and receiveNum 95 the remaining count is 5, so a quantity of 6 is
        // refused here.
        if (params.sendNum > availableCouponCount) {
            toast("发券数量不能大于优惠券剩余数量")
            return
        }

        CouponApi.get().createCouponActivity(params, object : ApiCallback<CreateCouponActivityResponse>() {
            override fun onSuccess(response: CreateCouponActivityResponse?) {
                super.onSuccess(response)

                // A null response or a response without couponActivity falls through to the
                // failure toast and leaves the dialog open for another try.
                val couponActivity: LiveCouponActivity? = response?.couponActivity
                if (couponActivity != null) {
                    // The server's activity is given the locally chosen coupon before it reaches
                    // the listener.
                    couponActivity.couponVO = targetCoupon

                    listener?.onCreateCouponActivity(couponActivity)
                    toast("优惠券发放成功")
                    dismissAllowingStateLoss()
                }

                if (couponActivity == null) {
                    toast("优惠券发放失败")
                }
            }

            // The listener receives the raw code, message and throwable, and the toast appends the
            // message text, which may be null.
            override fun onFailure(code: String?, msg: String?, tr: Throwable?) {
                super.onFailure(code, msg, tr)
                listener?.onCreateCouponActivityFailure(code, msg, tr)
                toast("优惠券发放失败：" + msg)
            }
        })
    }

    /**
     * Each of the four tiles is restyled so that only the tapped one looks selected; the duration
     * option row shows only for the duration type, while both the password option row and the
     * password input show only for the password type.
     */
    private fun onCouponActivityChanged(type: Int) {
        if (!isAdded) {
            return
        }

        params.liveActivityType = type

        var selected = LiveCouponActivity.TYPE_DURATION == type
        requireView().findViewById<LinearLayout>(R.id.send_coupon_type_duration).setBackgroundResource(bg(selected))
        var color = contentColor(selected)
        requireView().findViewById<TextView>(R.id.send_coupon_type_duration_label).setTextColor(color)
        requireView().findViewById<TextView>(R.id.send_coupon_type_duration_hint).setTextColor(color)
        val durationOption = requireView().findViewById<LinearLayout>(R.id.send_coupon_duration_option)
        if (selected) {
            durationOption.visible()
        } else {
            durationOption.gone()
        }

        selected = LiveCouponActivity.TYPE_FULL_SCREEN == type
        requireView().findViewById<LinearLayout>(R.id.send_coupon_type_full_screen).setBackgroundResource(bg(selected))
        color = contentColor(selected)
        requireView().findViewById<TextView>(R.id.send_coupon_type_full_screen_label).setTextColor(color)
        requireView().findViewById<TextView>(R.id.send_coupon_type_full_screen_hint).setTextColor(color)


        selected = LiveCouponActivity.TYPE_SHARE == type
        requireView().findViewById<LinearLayout>(R.id.send_coupon_type_share).setBackgroundResource(bg(selected))
        color = contentColor(selected)
        requireView().findViewById<TextView>(R.id.send_coupon_type_share_label).setTextColor(color)
        requireView().findViewById<TextView>(R.id.send_coupon_type_share_hint).setTextColor(color)


        selected = LiveCouponActivity.TYPE_PASSWORD == type
        requireView().findViewById<LinearLayout>(R.id.send_coupon_type_password).setBackgroundResource(bg(selected))
        color = contentColor(selected)
        requireView().findViewById<TextView>(R.id.send_coupon_type_password_label).setTextColor(color)
        requireView().findViewById<TextView>(R.id.send_coupon_type_password_hint).setTextColor(color)
        val passwordOption = requireView().findViewById<LinearLayout>(R.id.send_coupon_password_option)
        if (selected) {
            passwordOption.visible()
        } else {
            passwordOption.gone()
        }
        val passwordLayout = requireView().findViewById<LinearLayout>(R.id.send_coupon_password_layout)
        if (selected) {
            passwordLayout.visible()
        } else {
            passwordLayout.gone()
        }
    }

    /**
     * The new value is stored before any styling, so watchTime changes even when
     * applyDurationStyle returns early because the fragment is not added.
     */
    private fun onDurationOptionChanged(duration: Int) {
        watchTime = duration

        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_duration_option_minute1), MINUTE_1 == duration)
        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_duration_option_minute3), MINUTE_3 == duration)
        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_duration_option_minute5), MINUTE_5 == duration)
    }

    /**
     * Works like onDurationOptionChanged, but for the password type's 5, 10 and 15 minute choices
     * stored in workTime.
     */
    private fun onPasswordOptionChanged(duration: Int) {
        workTime = duration

        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_password_option_minute5), MINUTE_5 == duration)
        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_password_option_minute10), MINUTE_10 == duration)
        applyDurationStyle(requireView().findViewById<TextView>(R.id.send_coupon_password_option_minute15), MINUTE_15 == duration)
    }

    private fun applyDurationStyle(view: TextView, selected: Boolean) {
        if (!isAdded) {
            return
        }

        view.setBackgroundResource(bg(selected))
        view.setTextColor(contentColor(selected))
    }

    /**
     * The same selected and unselected backgrounds serve the type tiles and the option buttons, so
     * both look alike.
     */
    private fun bg(selected: Boolean): Int =
        if (selected) R.drawable.mx_shape_solid_accent_30 else R.drawable.mx_shape_stroke_gray_30

    private fun contentColor(selected: Boolean): Int =
        appContext.color(if (selected) R.color.white else R.color.secondary_text)

    /**
     * targetCoupon is stored before the isAdded check, so a coupon picked while the view is gone
     * is still used on the next send, even though the card and availableCouponCount are not
     * refreshed.
     */
    fun onChooseCouponFinish(coupon: Coupon) {
        targetCoupon = coupon
        if (!isAdded) {
            return
        }

        // A coupon with no threshold shows "无门槛"; any other shows "满", its formatted threshold
        // price and "可用".
        var conditions = "无门槛"
        if (!coupon.isNoThreshold) {
            conditions = "满" + coupon.thresholdPrice.replace() + "可用"
        }
        requireView().findViewById<TextView>(R.id.choose_coupon_item_name).text = coupon.name
        requireView().findViewById<AppCompatTextView>(R.id.choose_coupon_item_price).text = coupon.couponPrice.replace()
        requireView().findViewById<TextView>(R.id.choose_coupon_item_conditions).text = conditions
        // For example, grantNum 50 and receiveNum 20 give a remaining count of 30, shown as
        // "剩余30张" and used as the limit for sendNum.
        availableCouponCount = coupon.grantNum.minus(coupon.receiveNum)
        requireView().findViewById<TextView>(R.id.choose_coupon_item_available_size).text = "剩余" + availableCouponCount + "张"
        requireView().findViewById<TextView>(R.id.choose_coupon_item_time).text = coupon.validityDesc()

        requireView().findViewById<View>(R.id.choose_coupon_item_layout).visible()
    }
}
