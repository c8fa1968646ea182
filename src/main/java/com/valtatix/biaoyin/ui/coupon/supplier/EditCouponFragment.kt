/*
 * A dialog that lets a supplier change an existing coupon's total grant amount, its per-user
 * receive limit and whether it is shown to users. start puts the Coupon into the fragment
 * arguments and shows the dialog. onViewCreated reads the coupon back into the coupon field, fills
 * the two quantity views, and sets the label texts and the checkbox image. Tapping the
 * show-in-shop row flips frontShow on that same object. onSave copies the quantity views into the
 * coupon, checks the limits locally, then sends the update and closes the dialog only when the
 * request succeeds.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.UpdateSupplierCouponParams
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.widget.QuantityView

/**
 * @desc    : 编辑优惠券
 */
class EditCouponFragment : AppDialogFragment() {

    companion object {
        private const val KEY_COUPON = "coupon"

        /**
         * The coupon goes into the arguments rather than a constructor, so onViewCreated always
         * reads it from the bundle.
         */
        fun start(fm: FragmentManager, coupon: Coupon) {
            val fragment = EditCouponFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COUPON, coupon)
            fragment.arguments = bundle
            fragment.show(fm, fragment.javaClass.simpleName)
        }
    }

    /**
     * This field is only set in onViewCreated, and onSave does nothing while it is null; it holds
     * the frontShow toggle and the saved quantities until they are sent.
     */
    private var coupon: Coupon? = null

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // The base class sets the window first, and this then replaces its height so the dialog is
        // only as tall as its content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun layout(): Int {
        return R.layout.mx_dialog_edit_coupon
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coupon = getSerializableArgument(KEY_COUPON) as Coupon
        this.coupon = coupon
        if (coupon == null) {
            dismiss()
            return
        }
        requireView().findViewById<QuantityView>(R.id.edit_coupon_max_count).quantity = coupon.grantNum
        requireView().findViewById<QuantityView>(R.id.edit_coupon_limit_count).quantity = coupon.limitReceiveNum
        // Coupon type 20 is shown in the shop, other types in the goods details
        applyShowInShopHint(Coupon.TYPE_SHOP == coupon.couponType)
        requireView().findViewById<Button>(R.id.edit_coupon_save).setOnClickListener {
            onSave()
        }

        // The local coupon and this.coupon are the same object, so the read below sees the flipped
        // value; e.g. false becomes true and the checkbox image switches to selected.
        requireView().findViewById<FrameLayout>(R.id.edit_coupon_show_in_shop_layout).setOnClickListener {
            this.coupon?.also {
                it.frontShow = !it.frontShow
            }
            applySelectImageStyle(coupon.frontShow)
        }
        // Sets the initial checkbox image from the frontShow value received.
        applySelectImageStyle(coupon.frontShow)
    }

    private fun applySelectImageStyle(select: Boolean) {
        // This returns without touching the view once the fragment is no longer added, because
        // requireView is called right after.
        if (!isAdded) {
            return
        }
        requireView().findViewById<ImageView>(R.id.edit_coupon_show_in_shop).setImageResource(if (select) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected)
    }

    private fun onSave() {
        val coupon = this.coupon ?: return
        if (!isAdded) {
            return
        }
        // Both quantities are written into the coupon before validation, so a value that is
        // rejected stays on the object even though no request is sent.
        coupon.grantNum = requireView().findViewById<QuantityView>(R.id.edit_coupon_max_count).quantity
        coupon.limitReceiveNum = requireView().findViewById<QuantityView>(R.id.edit_coupon_limit_count).quantity
        // This only checks the upper bound; the grant total has no lower-bound check here.
        if (coupon.grantNum > Coupon.CREATE_MAX_SIZE) {
            toast("发放总量不能大于10000")
            return
        }
        // The per-user limit must be from 1 to USER_LIMIT_MAX_SIZE. For example, 0 fails the first
        // test, shows the range toast and returns.
        if (coupon.limitReceiveNum <= 0 || coupon.limitReceiveNum > Coupon.USER_LIMIT_MAX_SIZE) {
            toast("每人限领数量: 1-10")
            return
        }
        val params = UpdateSupplierCouponParams(
            coupon.couponId(),
            coupon.grantNum,
            coupon.limitReceiveNum,
            coupon.frontShow
        )
        // On failure the dialog stays open, so the user can change values and save again. On
        // success, dismissAllowingStateLoss lets the callback close the dialog even after its
        // state has been saved.
        CouponApi.get().editSupplierCoupon(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("保存成功")
                dismissAllowingStateLoss()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保存失败：$msg")
            }
        })
    }

    /**
     * This changes only the label and hint texts; the checkbox image is set separately by
     * applySelectImageStyle.
     */
    private fun applyShowInShopHint(showInShop: Boolean) {
        if (showInShop) {
            requireView().findViewById<TextView>(R.id.edit_coupon_show_in_shop_label).setText("是否展示在店铺")
            requireView().findViewById<TextView>(R.id.edit_coupon_show_in_shop_hint).setText("开启后用户可在您的店铺页面领取到优惠券")
        } else {
            requireView().findViewById<TextView>(R.id.edit_coupon_show_in_shop_label).setText("是否展示在商品详情")
            requireView().findViewById<TextView>(R.id.edit_coupon_show_in_shop_hint).setText("开启后用户可在您的商品详情领取到优惠券")
        }
    }
}
