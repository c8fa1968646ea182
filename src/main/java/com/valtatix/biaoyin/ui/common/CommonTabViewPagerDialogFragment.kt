package com.valtatix.biaoyin.ui.common

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Description: 通用选项卡对话框（TabLayout + ViewPager2），布局由子类提供
 */
abstract class CommonTabViewPagerDialogFragment : AppDialogFragment() {

    // 页面适配器
    abstract fun createViewPagerAdapter(): FragmentStateAdapter

    // 配置每个 Tab（标题等）
    abstract fun onConfigureTab(tab: TabLayout.Tab, position: Int)

    /**
     * Call once the view exists. The adapter is set before the mediator attaches, which throws
     * on a pager without one.
     */
    fun initTabViewPager(tabLayout: TabLayout, viewPager: ViewPager2) {
        viewPager.adapter = createViewPagerAdapter()
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            onConfigureTab(tab, position)
        }.attach()
    }
}
