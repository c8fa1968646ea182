/*
 * Shows a member's money screen: a header of withdrawal amounts loaded through
 * MoneyManagerViewModel, and a ViewPager2 of revenue tabs whose set depends on the user's role.
 * onObtainParams builds the tab list, and the adapter reads that list for its count, titles and
 * fragments. Pull-to-refresh queries the amount again and tells each added tab fragment to
 * refresh. Each result or failure stops the refresh indicator. The withdraw button reads the last
 * loaded amount before it opens WithdrawalActivity.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.arch.base.AbsTabActivity
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.source.api.QueryWithdrawalAmountResponse
import com.valtatix.biaoyin.databinding.ActivityMemberMoneyManagerBinding
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.google.android.material.tabs.TabLayout

class MoneyManagerActivity : AbsTabActivity<ActivityMemberMoneyManagerBinding>() {

    override fun targetViewPager(): ViewPager2? {
        return viewBinding?.viewPager
    }

    override fun targetTabLayout(): TabLayout? {
        return viewBinding?.tabLayout
    }

    private val vm by viewModels<MoneyManagerViewModel>()

    private var isAgent = false
    /**
     * Positions in this list drive tab titles, item count and fragment creation, so the order of
     * entries is the order of tabs.
     */
    private val tabs = mutableListOf(TAB_INVITE, TAB_ORDER, TAB_WITHDRAWAL)

    override fun createViewBinding() {
        viewBinding = ActivityMemberMoneyManagerBinding.inflate(layoutInflater)
    }

    override fun onObtainParams() {
        val um = vm.um()
        isAgent = um.isAnchormanAbove()
        if (isAgent) {
            // Inserting at index 2 gives [invite, order, energy, withdrawal], and a prepare tab
            // added below always goes last.
            tabs.add(2, TAB_ENERGY)
        }
        if (um.isSupportPrepareAnchor()) {
            tabs.add(TAB_PREPARE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding?.run {
            back.setOnClickListener { finish() }
            withdraw.setOnClickListener { onWithdrawalMoney() }

            // One pull refreshes both the header amounts and the contents of the tab fragments.
            refreshLayout.setOnRefreshListener {
                vm.queryWithdrawalMoney()
                tabAdapter.onRefresh()
            }
        }

        vm.withdrawalAmount.observe(this@MoneyManagerActivity) {
            // A null result skips the header update but still stops the refresh indicator.
            if (it != null) setupWithdrawalMoney(it)
            finishRefresh()
        }

        // Failures show a toast and also stop the refresh, so the spinner does not stay on screen
        // after an error.
        vm.withdrawalAmount.state.observe(this) {
            toast("查询可提现金额失败：${it.message}")
            finishRefresh()
        }

        initTab()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen, for example from
        // WithdrawalActivity, reloads the amounts.
        vm.queryWithdrawalMoney()
    }

    private fun finishRefresh() {
        viewBinding?.run {
            refreshLayout?.finishRefresh()
        }
    }

    private fun setupWithdrawalMoney(result: QueryWithdrawalAmountResponse) {
        viewBinding?.run {
            availableAmount.setText(result.withdrawableAmount.toText())
            futureAmount.setText(result.willArrivalAccount.toText())
            todayAmount.setText(result.estimatedCommission.toText())
            monthAmount.setText(result.monthEstimatedCommission.toText())
            totalAmount.setText(result.calArrivalAccount.toText())
        }
    }

    private fun onWithdrawalMoney() {
        // If no amount has been delivered yet, the value is null and a tap does nothing.
        vm.withdrawalAmount.value?.run {
            // For example, 0.5 shows the minimum-amount toast, while 1 or more opens
            // WithdrawalActivity with that amount and fundtransTax.
            if (withdrawableAmount >= 1) {
                // 可以提现
                WithdrawalActivity.start(this@MoneyManagerActivity, withdrawableAmount, fundtransTax, false)
            } else {
                toast("单笔提现金额不得小于1元")
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The tab title is the tab name constant itself.
        tab.setText(tabs[position])
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return tabAdapter
    }

    /**
     * Lazy, so the base class and the refresh listener share one adapter instance.
     */
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter()
    }

    private inner class TabAdapter : FragmentStateAdapter(this@MoneyManagerActivity), RefreshInterface {

        /**
         * Keyed by tab name, so a fragment that is created again replaces the older entry for its
         * tab.
         */
        private val fragments = HashMap<String, Fragment>()

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun createFragment(position: Int): Fragment {
            val tabName = tabs[position]
            // A new fragment is created on each request and kept by tab name, so onRefresh reaches
            // the latest fragment of each tab that is still added.
            val fragment = createFragmentWithName(tabName)
            fragments[tabName] = fragment
            return fragment
        }

        private fun createFragmentWithName(name: String): Fragment {
            return when (name) {
                TAB_INVITE -> InviteRevenueFragment()
                TAB_ORDER -> OrderRevenueFragment()
                TAB_ENERGY -> EnergyRevenueFragment()
                TAB_WITHDRAWAL -> UserWithdrawalFragment()
                else -> PrepareAmountFragment()
            }
        }

        override fun onRefresh() {
            fragments.forEach {
                val fragment = it.value
                // Fragments that the pager has dropped stay in the map, and this check skips them.
                if (fragment.isAdded) {
                    if (fragment is RefreshInterface) fragment.onRefresh()
                }
            }
        }

    }

    companion object {
        const val TAB_INVITE = "推广收入"
        const val TAB_ORDER = "订单收入"
        const val TAB_ENERGY = "能量值收入"
        const val TAB_PREPARE = "预备金收入"
        const val TAB_WITHDRAWAL = "提现记录"
    }

}
