/*
 * Lets the user pick at most one coupon from a list and hands the pick back to the caller. start
 * copies the coupons into a companion-level list. It then launches this screen for a result, with
 * the supplier id and any preselected coupon as extras. onInitViewBefore reads those extras, and
 * initView binds the shared list to the adapter. Item clicks toggle targetCoupon, matching coupons
 * by couponMemberId. The confirm menu returns the supplier id, plus the coupon if one is chosen.
 * finish empties the shared list, so start must fill it before each launch.
 */
package com.valtatix.biaoyin.ui.coupon.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderChooseCouponActivity : AppBaseActivity() {

    companion object {

        const val KEY_COUPON = "coupon"
        const val KEY_SUPPLIER_ID = "supplierId"

        /**
         * Lives in the companion object, so it belongs to the process rather than to one activity
         * instance; start fills it and finish empties it.
         */
        private val coupons: MutableList<Coupon> = mutableListOf()

        fun start(
            activity: Activity,
            requestCode: Int,
            supplierId: Long,
            couponList: List<Coupon>?,
            selectedCoupon: Coupon? = null,
        ) {
            // A null or empty list only shows a toast and launches nothing, so no result arrives
            // for this request code.
            if (couponList.isNullOrEmpty()) {
                activity.toast("没有可用的优惠券")
                return
            }

            // Clearing first keeps coupons from an earlier launch out of this list.
            clear()
            coupons += couponList

            activity.startActivityForResult(
                Intent(activity, OrderChooseCouponActivity::class.java)
                    .also {
                        it.putExtra(KEY_SUPPLIER_ID, supplierId)
                        if (selectedCoupon != null) {
                            // Left out when null, so the hasExtra check in onInitViewBefore
                            // decides whether a preselection exists.
                            it.putExtra(KEY_COUPON, selectedCoupon)
                        }
                    },
                requestCode,
            )
        }

        private fun clear() {
            coupons.clear()
        }
    }

    private val targetAdapter by lazy { OrderCouponAdapter() }

    /**
     * The chosen coupon, or null when none is chosen; the adapter compares each row against it to
     * show the selected tag.
     */
    private var targetCoupon: Coupon? = null

    private var supplierId: Long = 0

    override fun onInitViewBefore() {
        // Falls back to 0 when the extra is absent.
        supplierId = intent.getLongExtra(KEY_SUPPLIER_ID, 0)
        if (intent.hasExtra(KEY_COUPON)) {
            targetCoupon = intent.getSerializableExtra(KEY_COUPON) as Coupon
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The menu, the click handling and the list are set up on every creation, including when
        // recreated from saved state.
        run {
            enableMenu("确认") {
                // The supplier id that came in is always echoed back; KEY_COUPON is left out when
                // nothing is selected, and the caller can read that as no coupon.
                setResult(RESULT_OK, Intent().also {
                    it.putExtra(KEY_SUPPLIER_ID, supplierId)
                    if (targetCoupon != null) {
                        it.putExtra(KEY_COUPON, targetCoupon)
                    }
                })
                finish()
            }

            targetAdapter.setOnItemClickListener { _, _, position ->
                val item = targetAdapter.getItem(position)
                // Toggle rule: clicking the selected coupon (same couponMemberId) clears the
                // choice, and any other row replaces it; with A chosen, clicking A gives null and
                // clicking B gives B.
                if (targetCoupon != null) {
                    if (item.couponMemberId() == targetCoupon!!.couponMemberId()) {
                        targetCoupon = null
                    } else {
                        targetCoupon = item
                    }
                } else {
                    targetCoupon = item
                }
                // The whole list is redrawn because both the previously tagged row and the newly
                // tagged row may change.
                targetAdapter.notifyDataSetChanged()
            }

            // Shows the coupons that start placed in the shared list.
            targetAdapter.setList(coupons)

            findViewById<RecyclerView>(R.id.order_choose_coupon_list)
                .applyLinearConfig(adapter = targetAdapter)
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the confirm path after setResult, so the shared list is
        // empty once this screen closes.
        clear()
    }

    override fun layout(): Int = R.layout.mx_activity_order_choose_coupon

    override fun title(): String = "可用优惠券"

    private inner class OrderCouponAdapter :
        BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_order_choose_coupon_item, null) {

        /**
         * The conditions text is a no-threshold label or the threshold amount. The tag view is
         * hidden unless a coupon is selected and this row's couponMemberId equals the selected
         * one's.
         */
        override fun convert(holder: BaseViewHolder, item: Coupon) {
            holder.setText(R.id.order_choose_coupon_item_name, item.name)
                .setText(R.id.order_choose_coupon_item_price, item.couponPrice.toPrice())
                .setText(
                    R.id.order_choose_coupon_item_conditions, if (item.isNoThreshold()) {
                        "无门槛"
                    } else {
                        "满${item.thresholdPrice.replace()}元使用"
                    }
                )
                .setText(R.id.order_choose_coupon_item_time, item.validityDesc())
                .setText(R.id.order_choose_coupon_item_desc, Coupon.typeDesc(item.couponType))
                .setGone(
                    R.id.order_choose_coupon_item_tag, this@OrderChooseCouponActivity
                        .targetCoupon == null || item.couponMemberId()
                        != this@OrderChooseCouponActivity.targetCoupon!!.couponMemberId()
                )
        }
    }
}
