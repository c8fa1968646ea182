/*
 * Base Fragment for a ViewPager2 paired with a TabLayout, where subclasses supply both views, the
 * page adapter and per-tab configuration and receive selection events through onTabLayoutSelected
 * and onViewPagerSelected. initTab attaches the adapter, registers the tab listener and links the
 * two views with a TabLayoutMediator. It runs in onViewCreated unless useLazyTab leaves the call
 * to the subclass. The page callback is registered in onStart and removed in onStop, so page
 * selections are reported only while the fragment is started.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 描述: 选项卡基类，Fragment
 */
abstract class AppTabFragment<T : ViewBinding>: AppViewBindingFragment<T>() {

    abstract fun targetViewPager(): ViewPager2?
    abstract fun targetTabLayout(): TabLayout?

    open fun useLazyTab(): Boolean = false

    abstract fun createViewPagerAdapter(): FragmentStateAdapter?
    abstract fun onConfigureTab(tab: TabLayout.Tab, position: Int)

    open fun onTabLayoutSelected(tab: TabLayout.Tab) { }
    open fun onViewPagerSelected(position: Int) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!useLazyTab()) {
            initTab()
        }
    }

    override fun onStart() {
        super.onStart()
        targetViewPager()?.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onStop() {
        super.onStop()
        targetViewPager()?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    open fun initTab() {
        // If either view is missing, nothing is set up, not even the adapter.
        val pager = targetViewPager() ?: return
        val tab = targetTabLayout() ?: return
        pager.adapter = createViewPagerAdapter()
        tab.addOnTabSelectedListener(tabSelectedListener)
        TabLayoutMediator(tab, pager) { tab, position ->
            onConfigureTab(tab, position)
        }.attach()
    }

    fun chooseTab(index: Int, smoothScroll: Boolean = false) {
        val pager = targetViewPager() ?: return
        // Out-of-range indices are ignored: with 3 pages only 0 to 2 move the pager, and with no
        // adapter every index is ignored.
        if (index < 0 || index >= (pager.adapter?.itemCount ?: 0)) return
        pager.setCurrentItem(index, smoothScroll)
    }

    /**
     * tab 选中监听
     */
    private val tabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { onTabLayoutSelected(it) }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        }

    /**
     * 页面滑动监听
     */
    private val pageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onViewPagerSelected(position)
            }
        }
}
