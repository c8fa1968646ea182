/*
 * Shows a two-tab earnings screen. The base tab/pager activity asks this class for tab labels and
 * a page adapter, and both read the same tabs list, so the order of that list decides which label
 * sits over which page. Position 0 shows a BillFragment with isFinished true, and the other
 * position shows one with false.
 */
package com.valtatix.biaoyin.ui.member.data

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

class BillActivity : CommonTabViewPagerActivity() {

    private val tabs = mutableListOf("已入账", "未入账")

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = tabs[position]
    }

    override fun createViewPagerAdapter() = TabAdapter(this)

    override fun title(): String = "本月收益"

    /**
     * This is an inner class so that it can take its page count from the activity's tabs list.
     */
    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * Each createFragment call gets a new fragment instance.
         */
        private val finished get() = BillFragment.newInstance(true)
        private val unfinished get() = BillFragment.newInstance(false)

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun createFragment(position: Int): Fragment {
            // Only index 0 gets the isFinished-true page; any other index gets the false variant.
            return if (position == 0) finished else unfinished
        }

    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, BillActivity::class.java))
        }

    }
}
