/*
 * Shows the "我的订单" screen as a tab pager with five order-status pages. Each page is a fresh list
 * fragment that carries a status string under a shared argument key. start() puts the wanted tab
 * index into the launching intent. onInitViewBefore reads that index back into tabIndex, and
 * initView switches to that tab once the base setup has run.
 */
package com.valtatix.biaoyin.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.extension.addStringArgument
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

/**
 * @description 我的订单
 */
open class MineOrderActivity : CommonTabViewPagerActivity() {

    /**
     * Holds the tab requested by the intent; it stays TAB_ALL when no extra was supplied.
     */
    private var tabIndex: Int = TAB_ALL

    companion object {
        const val KEY_TAB_INDEX = "tabIndex"

        /** 全部 */
        const val TAB_ALL = 0

        /** 待付款 */
        const val TAB_WAIT_PAYMENT = 1

        /** 待发货 */
        const val TAB_WAIT_SEND_GOODS = 2

        /** 待收货 */
        const val TAB_WAIT_RECEIVE_GOODS = 3

        /** 交易完成 */
        const val TAB_DEAL_SUCCESSFUL = 4

        /**
         * Each title's index equals its TAB_* constant, so the labels set in onConfigureTab line
         * up with the pages built in createFragment.
         */
        private val TITLES = mutableListOf("全部", "待付款", "待发货", "待收货", "交易完成")

        /**
         * The adapter's page count comes from the title list (5), so the tab count and the page
         * count cannot drift apart.
         */
        val ITEM_SIZE = TITLES.size

        fun start(context: Context, tabIndex: Int = TAB_ALL) {
            context.startActivity(Intent(context, MineOrderActivity::class.java).apply {
                putExtra(KEY_TAB_INDEX, tabIndex)
            })
        }
    }

    override fun title(): String {
        return "我的订单"
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = TITLES[position]
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return MineOrderAdapter(this)
    }

    override fun onInitViewBefore() {
        // A missing extra falls back to TAB_ALL, which leaves the first page in place.
        tabIndex = intent.getIntExtra(KEY_TAB_INDEX, TAB_ALL)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Only a non-zero index calls chooseTab, after super.initView has done the base setup.
        if (tabIndex != TAB_ALL) {
            chooseTab(tabIndex)
        }
    }

    class MineOrderAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * The argument name under which every page stores its status string.
         */
        private val key = "orderStatus"
        /**
         * Each page fragment is built anew on every request.
         */
        private val all get() = run {
            // The "all" page passes an empty status, while the other pages pass fixed non-empty
            // values.
            OrderListFragment().apply { addStringArgument(key, "") }
        }
        private val waitPayment get() = run {
            OrderListFragment().apply { addStringArgument(key, "1") }
        }
        /**
         * The last three tabs use SubOrderListFragment, while the first two use OrderListFragment.
         */
        private val sendGoods get() = run {
            SubOrderListFragment().apply { addStringArgument(key, "3") }
        }
        private val receiveGoods get() = run {
            SubOrderListFragment().apply { addStringArgument(key, "7") }
        }
        private val dealSuccessful get() = run {
            SubOrderListFragment().apply { addStringArgument(key, "15") }
        }

        override fun getItemCount(): Int {
            return ITEM_SIZE
        }

        override fun createFragment(position: Int): Fragment {
            // Any position without a case, including 0, falls through to the "all" page.
            return when (position) {
                TAB_WAIT_PAYMENT -> waitPayment
                TAB_WAIT_SEND_GOODS -> sendGoods
                TAB_WAIT_RECEIVE_GOODS -> receiveGoods
                TAB_DEAL_SUCCESSFUL -> dealSuccessful
                else -> all
            }
        }
    }
}
