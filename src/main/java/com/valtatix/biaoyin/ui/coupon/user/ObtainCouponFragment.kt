/*
 * Dialog that lists claimable coupons for a set of coupon ids passed as one string argument. start
 * packs the ids into the arguments and shows the dialog. onViewCreated reads them back, dismisses
 * at once when the string is empty, and otherwise binds the list and queries CouponApi. Each row's
 * get button calls receiveCoupon while the user is below that coupon's claim limit. A successful
 * claim queries the list again, so the counts and button state refresh.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityCouponListResponse
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.getStringArgument
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ObtainCouponFragment : AppDialogFragment() {

    /**
     * The raw id string is passed unchanged to commodityCouponList on every query.
     */
    private var couponIds: String = ""
    private val couponAdapter by lazy { CouponAdapter() }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Sets the dialog height to 472 dp converted to pixels, on top of the base window
        // settings.
        params.height = appContext.dp2px(472f).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        couponIds = getStringArgument(KEY_COUPON_IDS)
        // An empty id string closes the dialog without any network request.
        if (couponIds.isEmpty()) {
            dismiss()
            return
        }
        val couponList = view.findViewById<RecyclerView>(R.id.obtain_coupon_list)
        couponList.applyLinearConfig(adapter = couponAdapter)
        queryCouponList()
    }

    private fun queryCouponList() {
        CouponApi.get().commodityCouponList(couponIds, object : ApiCallback<CommodityCouponListResponse>() {
            override fun onSuccess(data: CommodityCouponListResponse?) {
                super.onSuccess(data)
                // Ignores results that arrive after the fragment has detached, and keeps the
                // current list when the response or its list is null.
                if (!isAdded || data == null || data.couponList == null) return
                couponAdapter.setList(data.couponList)
            }

            override fun onFailure(code: String?, msg: String?, throwable: Throwable?) {
                super.onFailure(code, msg, throwable)
                toast("查询优惠券列表失败：$msg")
            }
        })
    }

    private fun receiveCoupon(coupon: Coupon) {
        // Sends the current time in milliseconds along with the coupon id.
        CouponApi.get().receiveCoupon(coupon.couponId(), System.currentTimeMillis(), object : ApiCallback<Any?>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                toast("领取优惠券成功")
                // Queries again only while the dialog is attached, so the rows pick up the new
                // userReceiveNum.
                if (isAdded) queryCouponList()
            }

            override fun onFailure(code: String?, msg: String?, throwable: Throwable?) {
                super.onFailure(code, msg, throwable)
                toast("领取优惠券失败：$msg")
            }
        })
    }

    override fun layout(): Int {
        return R.layout.mx_dialog_obtain_coupon
    }

    private inner class CouponAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_obtain_coupon_item) {
        protected override fun convert(holder: BaseViewHolder, item: Coupon) {
            val conditions = if (item.isNoThreshold) "无门槛" else "满" + item.thresholdPrice.replace() + "元使用"
            // A coupon is claimable while userReceiveNum is below limitReceiveNum: 1 of 2 is
            // claimable, 2 of 2 is not.
            val isLeft = item.userReceiveNum < item.limitReceiveNum
            holder.setText(R.id.obtain_coupon_item_price, item.couponPrice.toPrice())
                    .setText(R.id.obtain_coupon_item_name, item.name)
                    .setText(R.id.obtain_coupon_item_conditions, conditions)
                    .setText(R.id.obtain_coupon_item_type, Coupon.typeDesc(item.couponType))
                    .setGone(R.id.obtain_coupon_item_tag, isLeft)
            // While claimable, the get label takes the price color and claims on tap. Otherwise it
            // uses the secondary text color and has no listener.
            val get = holder.getView<TextView>(R.id.obtain_coupon_item_get)
            if (isLeft) {
                get.setTextColor(context.color(R.color.price))
                get.setOnClickListener { receiveCoupon(item) }
            } else {
                get.setTextColor(context.color(R.color.secondary_text))
                // The listener must be cleared because rows are recycled, or a claimable coupon's
                // listener could stay on this row.
                get.setOnClickListener(null)
            }
        }
    }

    companion object {

        private const val KEY_COUPON_IDS = "couponIds"

        fun start(fm: FragmentManager, couponIds: String) {
            val fragment = ObtainCouponFragment()
            val args = Bundle()
            args.putString(KEY_COUPON_IDS, couponIds)
            fragment.arguments = args
            // The class simple name serves as the fragment tag.
            fragment.show(fm, fragment.javaClass.simpleName)
        }
    }
}
