/*
 * Lists the coupons of one status with paging, and lets the supplier edit a coupon, stop issuing
 * it or send it. newInstance stores the status as an argument, and onInitViewBefore reads it back
 * into status. That must happen before targetAdapter is first read, because its lazy initialiser
 * picks the layout from status once. onLoadData queries by status and pageIndex and passes the
 * result to setupDataWithRefresh. Stopping a coupon first asks for confirmation, then calls the
 * API and refreshes on success.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.view.View
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.QuerySupplierCouponListResponse
import com.valtatix.biaoyin.extension.addIntArgument
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * status：0未开始 1开始 2结束
 */
class SupplierCouponFragment : CommonListFragment() {

    companion object {
        private const val KEY_STATUS = "status"
        fun newInstance(status: Int): SupplierCouponFragment {
            val fragment = SupplierCouponFragment()
            fragment.addIntArgument(KEY_STATUS, status)
            return fragment
        }
    }

    /**
     * Holds 0 until onInitViewBefore assigns the argument. Its value when targetAdapter is first
     * read fixes which adapter is used for the fragment's lifetime.
     */
    private var status: Int = 0

    /**
     * Status 2 gets the ended layout, which has no action buttons. Statuses 0 and 1 share the
     * layout with edit, stop and send buttons.
     */
    private val targetAdapter: BaseQuickAdapter<Coupon, BaseViewHolder> by lazy {
        if (2 == status) {
            CouponEndAdapter()
        } else {
            CouponAdapter()
        }
    }

    override fun onInitViewBefore() {
        status = getIntArgument(KEY_STATUS)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)

        // This is the first read of targetAdapter, so status must already hold the argument here,
        // or the wrong layout is locked in.
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        CouponApi.get().querySupplierCouponList(status, pageIndex,
            object : ApiCallback<QuerySupplierCouponListResponse>() {
                override fun onSuccess(t: QuerySupplierCouponListResponse?) {
                    super.onSuccess(t)
                    // The response may be null, so a null list is forwarded instead of being
                    // dereferenced.
                    setupDataWithRefresh(refresh, t?.supplierCouponList, targetAdapter)
                }

                // Forwards the same refresh flag that started this request.
                override fun end() {
                    loadEnd(refresh)
                }
            })
    }

    /**
     * 编辑优惠券
     */
    private fun editCoupon(coupon: Coupon) {
        EditCouponFragment.start(childFragmentManager, coupon)
    }

    /**
     * 停止发券
     */
    private fun stopCoupon(coupon: Coupon) {
        // Only the positive action is wired to onStopCoupon, so the API call happens only after
        // the supplier confirms.
        targetActivity.showDialog(
            "停止发券后，买家领取的优惠券还能继续使用，但无法编辑优惠券内容。确定停止发券？",
            onPositive = {
                onStopCoupon(coupon)
            }
        )
    }

    /**
     * 给用户发送
     */
    private fun sendCoupon(coupon: Coupon) {
        SendCouponFragment.start(childFragmentManager, coupon.couponId(), true)
    }

    /**
     * On success it shows a toast and reloads the list through onRefresh so the coupon's new state
     * appears. On failure it shows the server message in a toast.
     */
    private fun onStopCoupon(coupon: Coupon) {
        CouponApi.get().stopGrantCoupon(coupon.couponId(), object : ApiCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("停止发券成功")
                onRefresh()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("停止发券失败：$msg")
            }
        })
    }

    override fun autoRefresh(): Boolean = true

    /**
     * Declared inner so its click listeners can call the fragment's editCoupon, stopCoupon and
     * sendCoupon. CouponEndAdapter uses no fragment members and is nested instead.
     */
    private inner class CouponAdapter :
        BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_supplier_coupon_item) {

        override fun convert(holder: BaseViewHolder, item: Coupon) {
            // The gifts view is hidden whenever the coupon's transfer flag is false.
            holder.setText(R.id.supplier_coupon_item_name, item.name)
                .setText(R.id.supplier_coupon_item_price, item.couponPrice.replace())
                .setText(R.id.supplier_coupon_item_conditions, item.conditionsDesc())
                .setText(R.id.supplier_coupon_item_time, item.validityDesc())
                .setText(R.id.supplier_coupon_item_summary, item.summary())
                .setGone(R.id.supplier_coupon_item_gifts, !item.transfer)

            // Listeners are set again on every bind, so a recycled holder always acts on the item
            // it currently shows.
            holder.getView<View>(R.id.supplier_coupon_item_edit).setOnClickListener {
                editCoupon(item)
            }
            holder.getView<View>(R.id.supplier_coupon_item_stop).setOnClickListener {
                stopCoupon(item)
            }
            holder.getView<View>(R.id.supplier_coupon_item_send).setOnClickListener {
                sendCoupon(item)
            }
        }

    }

    /**
     * 已结束的优惠券
     */
    private class CouponEndAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(
        R.layout.mx_supplier_coupon_end_item
    ) {
        /**
         * Binds the same text fields as the active layout, but sets no gifts visibility and wires
         * no actions.
         */
        override fun convert(holder: BaseViewHolder, item: Coupon) {
            holder.setText(R.id.supplier_coupon_end_item_name, item.name)
                .setText(R.id.supplier_coupon_end_item_price, item.couponPrice.replace())
                .setText(R.id.supplier_coupon_end_item_conditions, item.conditionsDesc())
                .setText(R.id.supplier_coupon_end_item_time, item.validityDesc())
                .setText(R.id.supplier_coupon_end_item_summary, item.summary())

        }
    }
}
