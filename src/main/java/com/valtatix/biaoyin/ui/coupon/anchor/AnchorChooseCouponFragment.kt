/*
 * Shows a dialog that lists the current user's coupons and passes the tapped one back to the
 * caller. start builds the dialog, stores the listener and shows it. onViewCreated closes the
 * dialog at once if no listener is set; otherwise it wires item clicks and requests the list by
 * user id. The response fills the adapter, or shows a toast and closes the dialog when no coupons
 * come back. Choosing a coupon calls the listener and then dismisses.
 */
package com.valtatix.biaoyin.ui.coupon.anchor

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.QueryCouponListWithAnchorResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.coupon.ChooseCouponListener
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AnchorChooseCouponFragment : AppDialogFragment() {

    companion object {

        fun start(fm: FragmentManager, impl: ChooseCouponListener) {
            val f = AnchorChooseCouponFragment()
            // The listener lives only in this field, so after recreation the dialog closes before
            // it can be used.
            f.impl = impl
            f.show(fm, f.javaClass.simpleName)
        }
    }

    private var impl: ChooseCouponListener? = null

    /**
     * Read lazily, so the user id is taken when the first query runs rather than when the fragment
     * is constructed.
     */
    private val supplierId by lazy {
        UserManager.get().userId()
    }

    private val couponAdapter = CouponAdapter()

    override fun layout(): Int {
        return R.layout.mx_dialog_choose_coupon
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Width is capped at 375 through calculateDialogWidth. Portrait gets a fixed 480 dp
        // height, and other orientations size to their content.
        params.width = calculateDialogWidth(maxWidth = 375)
        params.height = when (appContext.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> 480.dp
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (impl == null) {
            dismiss()
            return
        }
        // The listener runs before dismiss, so the caller gets the coupon while the dialog is
        // still attached.
        couponAdapter.setOnItemClickListener { _, _, position ->
            val coupon = couponAdapter.getItem(position)
            impl?.onChooseCoupon(coupon)
            dismiss()
        }
        val list = requireView().findViewById<RecyclerView>(R.id.choose_coupon_list)
        list.applyLinearConfig(adapter = couponAdapter)
        queryCouponList()
    }

    private fun queryCouponList() {
        CouponApi.get().queryCouponListWithAnchor(
            supplierId,
            object : ApiCallback<QueryCouponListWithAnchorResponse>() {

                override fun onSuccess(t: QueryCouponListWithAnchorResponse?) {
                    super.onSuccess(t)
                    // The response may arrive after the dialog has gone. Returning when not added
                    // avoids toasting from, or dismissing, a detached fragment.
                    if (!isAdded) return
                    val list = t?.couponList
                    // A null list and an empty list are handled alike: a notice is shown and the
                    // dialog closes instead of showing an empty list.
                    if (list == null || list.isEmpty()) {
                        toast("暂无优惠券")
                        dismiss()
                    } else {
                        couponAdapter.setList(list)
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    // On failure the dialog only shows a toast and stays open with an empty list.
                    toast("查询优惠券列表失败：$msg")
                }
            }
        )
    }

    private class CouponAdapter :
        BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_anchor_choose_coupon_item) {

        override fun convert(holder: BaseViewHolder, item: Coupon) {
            // No-threshold coupons get a fixed label. Otherwise thresholdPrice is passed through
            // replace() and placed in a spend-to-use label.
            val threshold = if (item.isNoThreshold) {
                "无门槛"
            } else {
                "满${item.thresholdPrice.replace()}可用"
            }
            holder.setText(R.id.coupon_meta, item.couponPrice.replace())
                .setText(R.id.coupon_category, item.name)
                .setText(R.id.coupon_threshold, threshold)
                .setText(R.id.coupon_quantity, "剩余${item.grantNum - item.receiveNum}张")
                .setText(R.id.coupon_expire_time, item.validityDesc())
        }
    }
}
