/*
 * Shows commodities in two tabs, labelled on sale and off shelf, and a menu action that opens
 * AddCommodityActivity. Position 0 holds CommodityManagerFragment.newInstance(true) and position 1
 * newInstance(false). When adding returns RESULT_OK, or when onRefresh arrives through
 * RefreshInterface, the adapter refreshes each attached fragment that has a view. The one lazily
 * built TabAdapter serves as both the pager adapter and the refresh path.
 */
package com.valtatix.biaoyin.ui.supplier.commodity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.data.REQUEST_CODE_ADD_COMMODITY
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

/**
 * Description: 商品管理
 **/
class CommodityManagerActivity : CommonTabViewPagerActivity(),
        RefreshInterface {

    /**
     * Lazy, so createViewPagerAdapter and onRefresh get the same instance.
     */
    private val tabAdapter by lazy { TabAdapter(this) }

    override fun onRefresh() {
        // No refresh is attempted while the activity is finishing.
        if (!isFinishing) {
            tabAdapter.refresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        enableTabBottomLine(true)
        enableMenu("添加") {
            AddCommodityActivity.start(this, REQUEST_CODE_ADD_COMMODITY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful add refreshes; a cancelled add leaves both lists as they are.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CODE_ADD_COMMODITY -> onRefresh()
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Labels must match createFragment: position 0 is the up fragment, 1 the down fragment.
        when (position) {
            0 -> tab.text = "出售中"
            1 -> tab.text = "已下架"
        }
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return tabAdapter
    }

    override fun title(): String {
        return "商品管理"
    }

    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * Each fragment is built once and returned again by createFragment. refresh() calls the
         * fragments the pager has added and whose views exist.
         */
        private val up by lazy {
            CommodityManagerFragment.newInstance(true)
        }

        private val down by lazy {
            CommodityManagerFragment.newInstance(false)
        }

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Any position other than 1 returns up, so position 0 gets the up fragment.
            return when (position) {
                1 -> down
                else -> up
            }
        }

        fun refresh() {
            // Reads fragments from the activity's fragment manager, not the lazy fields, so
            // fragments never added or whose views are gone are skipped.
            supportFragmentManager.fragments
                    .filterIsInstance<CommodityManagerFragment>()
                    .filter { it.isAdded && it.view != null }
                    .forEach { it.onRefresh() }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CommodityManagerActivity::class.java))
        }
    }

}
