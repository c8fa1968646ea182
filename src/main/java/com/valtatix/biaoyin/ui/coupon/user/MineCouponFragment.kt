/*
 * Shows one paged list of the user's coupons, filtered by a status integer passed as a fragment
 * argument. newInstance stores the status and onInitViewBefore reads it back before initView
 * builds the list. The lazily chosen adapter depends on that value, so status must be set before
 * targetAdapter is first touched. onLoadData requests the current pageIndex from CouponApi, hands
 * the page to setupDataWithRefresh, and calls loadEnd from the callback's end hook. Both adapters
 * share a per-coupon fold state in couponUnfoldIds; tapping the shop-name row flips it, which
 * shows the remark and swaps the card background and arrow.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.view.View
import android.widget.TextView
import androidx.collection.LongSparseArray
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.extension.applyDrawable
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.addIntArgument
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.ui.coupon.CouponOperateListener
import com.valtatix.biaoyin.ui.coupon.supplier.SendCouponFragment
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineCouponFragment : CommonListFragment() {

    /**
     * Status filter sent with every list query; it stays 0 until onInitViewBefore reads the
     * argument. Values 2 and 3 also pick the used and expired tags in MineCouponInvalidAdapter.
     */
    private var status = 0
    /**
     * Fold state is keyed by couponMemberId rather than list position, so it follows the coupon
     * across refreshes. A missing key counts as folded.
     */
    private val couponUnfoldIds = LongSparseArray<Boolean>()
    // Status 1 lists usable coupons, any other status lists used or expired ones
    private val targetAdapter: BaseQuickAdapter<Coupon, BaseViewHolder> by lazy {
        // The lazy block runs once, on first access in initView, so later changes to status do not
        // swap the adapter.
        if (1 == status) MineCouponAdapter() else MineCouponInvalidAdapter()
    }

    override fun onInitViewBefore() {
        // This must run before initView, because the lazy adapter choice reads status.
        status = getIntArgument(KEY_STATUS)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // The !! assumes the base class layout holds a RecyclerView; a null here throws.
        targetRecyclerView()!!.applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        // pageIndex is kept by CommonListFragment, and the same status filter goes with every
        // page.
        CouponApi.get().queryUserCouponList(status, pageIndex, object : ApiCallback<Page<Coupon>>() {
            override fun onSuccess(data: Page<Coupon>?) {
                super.onSuccess(data)
                // A null page passes a null list on, so setupDataWithRefresh decides how an empty
                // result is handled.
                setupDataWithRefresh(refresh, data?.list, targetAdapter)
            }

            override fun end() {
                // loadEnd runs from end so the refresh or load-more indicator stops.
                loadEnd(refresh)
            }
        })
    }

    /**
     * Returns true only when an entry exists and holds true; an id that was never tapped returns
     * false.
     */
    private fun isUnfold(couponId: Long): Boolean {
        val unfold = couponUnfoldIds[couponId]
        return unfold != null && unfold!!
    }

    /**
     * A missing entry becomes true, so the first tap unfolds, and each later tap flips it: absent,
     * then true, false, true. Only the tapped row is then rebound, and convert rereads the state.
     */
    private fun toggleUnfoldStatus(couponId: Long, updatePosition: Int) {
        val unfold = couponUnfoldIds[couponId]
        if (unfold == null) {
            couponUnfoldIds.put(couponId, true)
        } else {
            couponUnfoldIds.put(couponId, !unfold!!)
        }
        targetAdapter.notifyItemChanged(updatePosition)
    }

    /**
     * Picks one of four card backgrounds from the two flags. MineCouponAdapter always passes valid
     * as true and MineCouponInvalidAdapter passes false, so background(false, true) gives the
     * invalid unfolded card.
     */
    private fun background(valid: Boolean, unfold: Boolean): Int {
        if (valid) {
            return if (unfold) R.drawable.ic_mx_coupon_validity_unfold_background else R.drawable.ic_mx_coupon_validity_background
        }
        return if (unfold) R.drawable.ic_mx_coupon_invalid_unfold_background else R.drawable.ic_mx_coupon_invalid_background
    }

    /**
     * Binds rows for status 1, with gift and use actions.
     */
    private inner class MineCouponAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_user_coupon_item) {

        protected override fun convert(holder: BaseViewHolder, item: Coupon) {
            // The position is captured at bind time because the fold toggle's click listener runs
            // later.
            val position = holder.adapterPosition
            val isUnfold = isUnfold(item.couponMemberId())
            // fromTransfer controls the gift tag and its margin, transfer controls the gift
            // button, and used hides the use button.
            holder.setText(R.id.user_coupon_item_price, item.couponPrice.toPrice())
                    .setText(R.id.user_coupon_item_name, item.name)
                    .setText(R.id.user_coupon_item_time, item.validityDesc())
                    .setText(R.id.user_coupon_item_conditions, item.conditionsDesc())
                    .setText(R.id.user_coupon_item_shop_name, "店铺名：" + item.supplierName)
                    .setText(R.id.user_coupon_item_desc, if (item.remark == null) "" else item.remark)
                    .setGone(R.id.user_coupon_item_gifts_tag, !item.fromTransfer)
                    .setGone(R.id.user_coupon_item_margin, !item.fromTransfer)
                    .setGone(R.id.user_coupon_item_gifts, !item.transfer)
                    .setGone(R.id.user_coupon_item_desc, !isUnfold)
                    .setBackgroundResource(R.id.user_coupon_item_layout, background(true, isUnfold))
                    .setGone(R.id.user_coupon_item_use, item.used)
            val shopName = holder.getView<TextView>(R.id.user_coupon_item_shop_name)
            // The arrow points up while the row is unfolded and down while it is folded.
            shopName.applyDrawable(null, null,
                    appContext.drawable(if (isUnfold) R.drawable.mx_arrow_up_gray else R.drawable.mx_arrow_down_gray), null)
            shopName.setOnClickListener { toggleUnfoldStatus(item.couponMemberId(), position) }
            holder.getView<View>(R.id.user_coupon_item_gifts).setOnClickListener {
                // Opens the send-coupon dialog in the child fragment manager. A successful
                // operation reloads the whole list through onRefresh, and failures do nothing.
                SendCouponFragment.start(childFragmentManager, item.couponMemberId(), false, object : CouponOperateListener {
                    override fun onCouponOperateSuccess(operate: Int, couponId: Long) {
                        onRefresh()
                    }

                    override fun onCouponOperateFailure(code: String?, msg: String?, t: Throwable?) {}
                })
            }
            // Type 10 opens the home tab, 20 opens the shop, 11 and 21 list the applicable commodities
            holder.getView<View>(R.id.user_coupon_item_use).setOnClickListener {
                when (item.couponType) {
                    10 -> MiaoXiBroadcast.send(appContext, MiaoXiBroadcast.ACTION_OPEN_HOME_TAB)
                    11, 21 -> CouponCommodityActivity.start(it.context, item.couponId())
                    20 -> ShopActivity.start(it.context, item.supplierId)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Binds rows for every status other than 1, with no actions beyond folding.
     */
    private inner class MineCouponInvalidAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_user_coupon_invalid_item) {
        protected override fun convert(holder: BaseViewHolder, item: Coupon) {
            val position = holder.adapterPosition
            val isUnfold = isUnfold(item.couponMemberId())
            // Status 2 shows the used tag and 3 the expired tag. Any other status passes resource
            // id 0 to setImageResource.
            val statusTag = when (status) {
                2 -> R.drawable.ic_mx_coupon_tag_used
                3 -> R.drawable.ic_mx_coupon_tag_expired
                else -> 0
            }
            holder.setText(R.id.user_coupon_invalid_item_price, item.couponPrice.toPrice())
                    .setText(R.id.user_coupon_invalid_item_name, item.name)
                    .setText(R.id.user_coupon_invalid_item_time, item.validityDesc())
                    .setText(R.id.user_coupon_invalid_item_conditions, item.conditionsDesc())
                    .setText(R.id.user_coupon_invalid_item_shop_name, "店铺名：" + item.supplierName)
                    .setText(R.id.user_coupon_invalid_item_desc, if (item.remark == null) "" else item.remark)
                    .setGone(R.id.user_coupon_invalid_item_desc, !isUnfold)
                    .setBackgroundResource(R.id.user_coupon_invalid_item_layout, background(false, isUnfold))
                    .setImageResource(R.id.user_coupon_invalid_item_tag, statusTag)
            val shopName = holder.getView<TextView>(R.id.user_coupon_invalid_item_shop_name)
            shopName.applyDrawable(null, null,
                    appContext.drawable(if (isUnfold) R.drawable.mx_arrow_up_gray else R.drawable.mx_arrow_down_gray), null)
            shopName.setOnClickListener { toggleUnfoldStatus(item.couponMemberId(), position) }
        }
    }

    /**
     * Returning true asks the base list to load on its own when it opens.
     */
    override fun autoRefresh(): Boolean {
        return true
    }

    companion object {
        private const val KEY_STATUS = "status"
        /**
         * Stores status as an int argument, which onInitViewBefore reads back.
         */
        fun newInstance(status: Int): MineCouponFragment {
            val fragment = MineCouponFragment()
            fragment.addIntArgument(KEY_STATUS, status)
            return fragment
        }
    }
}
