/*
 * Base for an activity that links a ViewPager2 and a TabLayout supplied by subclasses. initTab
 * sets the pager adapter, listens for tab selection and attaches a TabLayoutMediator that asks
 * onConfigureTab to set up the tab for each position. Page changes reach onViewPagerSelected only
 * between onStart and onStop, because the page callback is registered and removed there. Nothing
 * here calls initTab, so a subclass must call it once its views exist.
 */
package com.valtatix.biaoyin.arch.base

import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class AbsTabActivity<T : ViewBinding> : AppViewBindingActivity<T>() {

    /**
     * Passes only non-null selected tabs on to onTabLayoutSelected; reselection and unselection
     * are ignored.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                onTabLayoutSelected(tab)
            }
        }
    }

    /**
     * ViewPager 页面切换的监听, 在 onStart 时注册, onStop 时取消注册
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            onViewPagerSelected(position)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so each start adds the callback once and a restart
        // does not add it a second time.
        targetViewPager()?.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onStop() {
        super.onStop()
        targetViewPager()?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * 指定的 ViewPager
     */
    abstract fun targetViewPager(): ViewPager2?

    /**
     * 指定的 TabLayout
     */
    abstract fun targetTabLayout(): TabLayout?

    /**
     * 创建 ViewPager 的适配器
     */
    abstract fun createViewPagerAdapter(): FragmentStateAdapter

    /**
     * Tab 页面选择时, 干点啥
     */
    open fun onViewPagerSelected(position: Int) = Unit

    /**
     * 配置 TabLayout 的 Tab 对象
     */
    abstract fun onConfigureTab(tab: TabLayout.Tab, position: Int)

    /**
     * Tab 被选中时 ...
     */
    open fun onTabLayoutSelected(tab: TabLayout.Tab) = Unit

    open fun initTab() {
        val viewPager = targetViewPager()
        val tabLayout = targetTabLayout()

        // If either view is null the whole setup is skipped, and the pager gets no adapter.
        if (viewPager != null && tabLayout != null) {
            // The adapter is set before attach() because TabLayoutMediator needs the ViewPager2 to
            // have an adapter when it attaches.
            viewPager.adapter = createViewPagerAdapter()
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                onConfigureTab(tab, position)
            }.attach()
        }
    }

    /**
     * Moving the pager also moves the mediated tab selection, so onTabLayoutSelected can fire as
     * well.
     */
    fun chooseTab(index: Int, smoothScroll: Boolean = false) {
        targetViewPager()?.setCurrentItem(index, smoothScroll)
    }

}
