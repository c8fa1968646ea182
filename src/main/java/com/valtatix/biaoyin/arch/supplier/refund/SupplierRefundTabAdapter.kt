/*
 * Builds the three refund tab pages, each a SupplierRefundListFragment for the status matching its
 * position.
 */
package com.valtatix.biaoyin.arch.supplier.refund

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SupplierRefundTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var statusNone: Int = 0
    private val statusPending: Int = 1
    private val statusCompleted: Int = 2

    /**
     * Getters, so each request for a position builds a new fragment for its status.
     */
    private val none get() = SupplierRefundListFragment.newInstance(statusNone)
    private val pending get() = SupplierRefundListFragment.newInstance(statusPending)
    private val completed get() = SupplierRefundListFragment.newInstance(statusCompleted)

    /**
     * Position 1 gives status 1 and 2 gives status 2; 0 and any other position fall back to status
     * 0, matching the tab labels.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> pending
            2 -> completed
            else -> none
        }
    }

    /**
     * Three pages, positions 0 to 2.
     */
    override fun getItemCount() = 3
}
