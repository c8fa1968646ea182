/*
 * Shows a supplier's coupons in a tabbed pager with one page per coupon status, and adds a menu
 * action that opens coupon creation. Tab labels and the page count both come from TITLES, so the
 * order of its entries must match the status values 0, 1 and 2 that the adapter gives each page.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

class SupplierCouponActivity : CommonTabViewPagerActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SupplierCouponActivity::class.java))
        }

        /**
         * The index of each title is the status passed to the page at that position. Adding a
         * title adds a page, but createFragment sends any unmapped position to status 0.
         */
        private val TITLES = mutableListOf("未开始", "进行中", "已结束")
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = TITLES[position]
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter = SupplierCouponAdapter(this)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The menu action opens the add-coupon screen, using this activity as its context.
        enableMenu("新增") {
            AddCouponActivity.start(this)
        }
    }

    override fun title(): String = "优惠券"

    private class SupplierCouponAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * Each page is built anew on every createFragment call.
         */
        private val notStarted get() = SupplierCouponFragment.newInstance(0)
        private val started get() = SupplierCouponFragment.newInstance(1)
        private val end get() = SupplierCouponFragment.newInstance(2)

        override fun getItemCount(): Int = TITLES.size

        /**
         * Position 1 gives status 1 and position 2 gives status 2. Position 0, and any position
         * above 2, falls to the else branch and shows not-started coupons.
         */
        override fun createFragment(position: Int) = when (position) {
            1 -> started
            2 -> end
            else -> notStarted
        }
    }
}
