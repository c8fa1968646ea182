package com.valtatix.biaoyin.ui.common

import android.os.Bundle
import android.view.View

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Description: 通用选项卡 Activity（TabLayout + ViewPager2）
 */
abstract class CommonTabViewPagerActivity : AppBaseActivity() {

    // 选项卡目标
    open fun targetTabLayout(): TabLayout {
        return findViewById(R.id.common_tab_layout)
    }

    // ViewPager目标
    open fun targetViewPager(): ViewPager2 {
        return findViewById(R.id.common_view_pager)
    }

    // 页面适配器
    abstract fun createViewPagerAdapter(): FragmentStateAdapter

    // 配置每个 Tab（标题等）
    abstract fun onConfigureTab(tab: TabLayout.Tab, position: Int)

    /**
     * When true, initView does not build the tabs, and the subclass calls initTab() itself once
     * its data is there.
     */
    open fun useLazyTab() = false

    // 初始化视图
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (!useLazyTab()) {
            initTab()
        }
    }

    /**
     * The adapter is set first, because TabLayoutMediator.attach throws on a pager without one.
     * The mediator makes one tab per page and calls onConfigureTab for each position.
     */
    open fun initTab() {
        val viewPager = targetViewPager()
        viewPager.adapter = createViewPagerAdapter()
        TabLayoutMediator(targetTabLayout(), viewPager) { tab, position ->
            onConfigureTab(tab, position)
        }.attach()
    }

    // 切换到指定的 Tab
    fun chooseTab(index: Int, smoothScroll: Boolean = false) {
        targetViewPager().setCurrentItem(index, smoothScroll)
    }

    // 选项卡底部线条
    fun enableTabBottomLine(enable: Boolean) {
        findViewById<View>(R.id.common_tab_layout_line)?.apply {
            if (enable) visible() else gone()
        }
    }

    // 布局
    override fun layout() = R.layout.mx_activity_common_tab_view_pager

}
