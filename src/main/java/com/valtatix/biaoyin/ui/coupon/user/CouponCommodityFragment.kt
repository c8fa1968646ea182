/*
 * Shows the commodities usable with one coupon, in the staggered grid inherited from the parent
 * fragment. newInstance stores the coupon id in the arguments and onInitViewBefore copies it into
 * couponId. onLoadData then queries CouponApi with that id, passes the returned list to
 * setupDataWithRefresh, and calls loadEnd from the callback's end.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle

import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.AvailableCommodityListResponse
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.ui.commodity.CommodityStaggeredGridFragment

/**
 * 优惠券可用商品列表
 */
class CouponCommodityFragment: CommodityStaggeredGridFragment() {
    companion object {
        private const val KEY_COUPON_ID = "couponId"
        fun newInstance(couponId: Long): CouponCommodityFragment {
            return CouponCommodityFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_COUPON_ID, couponId)
                }
            }
        }
    }

    private var couponId: Long = 0
    override fun onInitViewBefore() {
        couponId = getLongArgument(KEY_COUPON_ID)
    }

    override fun onLoadData(refresh: Boolean) {
        CouponApi.get().queryAvailableCommodityList(couponId, object : ApiCallback<AvailableCommodityListResponse?>() {
            override fun onSuccess(t: AvailableCommodityListResponse?) {
                super.onSuccess(t)
                // When the response is null, t?.list passes null on to the helper rather than
                // throwing.
                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }

            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    /**
     * With load more off, the whole list comes from one request, and every call to onLoadData
     * sends only the coupon id, with no page value.
     */
    override fun enableLoadMore(): Boolean {
        return false
    }
}
