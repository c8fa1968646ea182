/*
 * Opens a screen listing the commodities one coupon applies to. start puts the coupon id in the
 * intent, onInitViewBefore reads it back with 0 as the default, and initView either closes the
 * screen or places a CouponCommodityFragment for that id in the layout container.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class CouponCommodityActivity: AppBaseActivity() {
    companion object {
        private const val KEY_COUPON_ID = "couponId"

        fun start(context: Context, couponId: Long) {
            val intent = Intent(context, CouponCommodityActivity::class.java)
                .apply { putExtra(KEY_COUPON_ID, couponId) }
            context.startActivity(intent)
        }
    }

    private var couponId: Long = 0
    override fun onInitViewBefore() {
        couponId = intent.getLongExtra(KEY_COUPON_ID, 0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing extra reads as 0, so an intent not built by start closes the screen at once
        // instead of loading an empty list.
        if (couponId <= 0) {
            finish()
            return
        }
        changeFragment(R.id.coupon_commodity_container, CouponCommodityFragment.newInstance(couponId))
    }

    override fun layout(): Int = R.layout.mx_activity_coupon_commodity

    override fun title(): String = "商品列表"
}
