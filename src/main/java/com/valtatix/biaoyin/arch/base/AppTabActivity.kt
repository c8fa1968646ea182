/*
 * Base Activity for a tabbed screen that inflates a layout with a header, a TabLayout and a
 * ViewPager2 and supplies these views to the inherited tab setup.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.databinding.ActivityTabBinding
import com.google.android.material.tabs.TabLayout

/**
 * 描述: 选项卡基类，Activity
 */
abstract class AppTabActivity: AbsTabActivity<ActivityTabBinding>() {

    override fun targetViewPager(): ViewPager2? = viewBinding?.viewPager

    override fun targetTabLayout(): TabLayout? = viewBinding?.tabLayout

    override fun createViewBinding() {
        viewBinding = ActivityTabBinding.inflate(layoutInflater)
    }

    open fun useLazyTab(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header back button closes the activity; tabs are set up here unless useLazyTab is
        // true, in which case the subclass must call initTab itself.
        viewBinding?.tabHeaderLayout?.commonHeaderBack?.setOnClickListener { finish() }
        if (!useLazyTab()) {
            initTab()
        }
    }

    fun setupTitle(title: String) {
        viewBinding?.tabHeaderLayout?.commonHeaderTitle?.text = title
    }
}
