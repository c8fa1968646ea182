/*
 * Shows a two-page screen where a ViewPager2 takes its pages from TabAdapter and a
 * TabLayoutMediator labels the matching tabs through onConfigureTab. The companion constants act
 * as page positions, and both the adapter and the tab labels branch on them, so they must stay
 * within 0 until ITEM_SIZE.
 */
package com.valtatix.biaoyin.ui.demo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.home.HomeFeaturedLiveFragment
import com.valtatix.biaoyin.ui.home.HomeMineAttentionFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CoordinatorLayoutDemo : AppCompatActivity() {

    companion object {

        const val FEATURED_LIVE = 0
        const val MINE_ATTENTION = 1

        private const val ITEM_SIZE = 2

        fun start(context: Context) {
            context.startActivity(Intent(context, CoordinatorLayoutDemo::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.demo_coordinator_layout)

        // The adapter is set before the mediator is attached because attach throws if the
        // ViewPager2 has no adapter yet.
        findViewById<ViewPager2>(R.id.demo_vp).adapter = TabAdapter(this)
        TabLayoutMediator(findViewById<TabLayout>(R.id.demo_tab), findViewById<ViewPager2>(R.id.demo_vp)) { tab, position -> onConfigureTab(tab, position) }
            .attach()
    }

    private fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Any position other than FEATURED_LIVE gets the second label, so a third page would also
        // need a branch here.
        tab.text = if (position == FEATURED_LIVE) "精选直播" else "我的关注"
    }

    private class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * createFragment returns a new instance on every call, as FragmentStateAdapter requires.
         * Unknown positions fall back to featuredLive.
         */
        private val featuredLive get() = HomeFeaturedLiveFragment()
        private val mineAttention get() = HomeMineAttentionFragment()

        override fun getItemCount(): Int {
            // This must equal the number of positions createFragment and onConfigureTab handle,
            // which is currently two (0 and 1).
            return ITEM_SIZE
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                MINE_ATTENTION -> mineAttention
                FEATURED_LIVE -> featuredLive
                else -> featuredLive
            }
        }
    }
}
