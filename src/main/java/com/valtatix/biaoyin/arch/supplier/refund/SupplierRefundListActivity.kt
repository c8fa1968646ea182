/*
 * Shows refund lists in three tabs under a fixed title, with pages from SupplierRefundTabAdapter.
 */
package com.valtatix.biaoyin.arch.supplier.refund

import android.os.Bundle

import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valtatix.biaoyin.arch.base.AppTabActivity
import com.google.android.material.tabs.TabLayout

class SupplierRefundListActivity : AppTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle("退款/售后")
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Labels line up with SupplierRefundTabAdapter, where position N lists status N; positions
        // other than 1 and 2 get the first label.
        tab.text = when (position) {
            1 -> "平台介入中"
            2 -> "退款完成"
            else -> "待退款"
        }
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return SupplierRefundTabAdapter(this)
    }
}
