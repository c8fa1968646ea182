/*
 * Shows the user's coupons in three tabs over a pager run by the parent activity: to be used, used
 * and expired. TITLES supplies the tab text in onConfigureTab and the page count in the adapter,
 * so tabs and pages stay the same length. The adapter turns page positions 0, 1 and 2 into
 * MineCouponFragment instances built with status codes 1, 2 and 3.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

/**
 * 我的优惠券
 */
class MineCouponActivity : CommonTabViewPagerActivity() {

    companion object {
        /**
         * The order here must match the positions handled in createFragment, since index 0 labels
         * the page that createFragment builds for position 0.
         */
        private val TITLES = mutableListOf("待使用", "已使用", "已过期")
        fun start(context: Context) {
            context.startActivity(Intent(context, MineCouponActivity::class.java))
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // position stays below TITLES.size because getItemCount returns that size.
        tab.text = TITLES[position]
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter = MineCouponAdapter(this)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    override fun title(): String = "我的优惠券"

    private class MineCouponAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return TITLES.size
        }

        /**
         * Getters, so createFragment builds a new instance for a position each time it is called.
         */
        private val notUsed: MineCouponFragment get() = MineCouponFragment.newInstance(1)
        private val used: MineCouponFragment get() = MineCouponFragment.newInstance(2)
        private val expired: MineCouponFragment get() = MineCouponFragment.newInstance(3)

        /**
         * The code is the position plus one: position 1, the second tab, builds newInstance(2).
         * Any position outside 0 to 2 falls back to the first tab's fragment.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> notUsed
                1 -> used
                2 -> expired
                else -> notUsed
            }
        }
    }
}
