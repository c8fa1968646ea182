/*
 * Shows a supplier's withdrawable balance, pending settlement and total income above three tabbed
 * lists, with a button that opens the withdrawal screen. The shop name and cover come from
 * companion fields that start() sets before launching, and initView reads them. Each resume
 * queries the withdrawal amounts, keeps the response, fills the three amount views and enables the
 * button. The button stays disabled until the first successful query, and the saved response
 * supplies the balance passed to the withdrawal screen.
 */
package com.valtatix.biaoyin.ui.supplier.money

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.QuerySupplierWithdrawalAmountResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.google.android.material.tabs.TabLayout

import de.hdodenhof.circleimageview.CircleImageView

class SupplierMoneyManagerActivity : CommonTabViewPagerActivity() {


    override fun layout(): Int {
        return R.layout.mx_activity_supplier_money_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<View>(R.id.common_tab_layout_line).visible()
        findViewById<ImageView>(R.id.supplier_money_manager_header_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.supplier_money_manager_header_extract).setOnClickListener {
            onWithdrawalMoney()
        }
        // Disabled until a query succeeds, so the withdrawal screen cannot be opened before a
        // balance is known.
        enableWithdrawalMoney(false)
        // Both values are companion fields filled by start(). If the activity is opened some other
        // way they keep their previous values, or empty strings if start() has not run.
        shopCover.loadW200(findViewById<CircleImageView>(R.id.supplier_money_manager_header_cover), this)
        findViewById<TextView>(R.id.supplier_money_manager_header_name).text = shopName
    }

    override fun onResume() {
        super.onResume()
        // Querying on every resume, not just once, refreshes the amounts after returning from the
        // withdrawal screen.
        queryWithdrawalMoney()
    }

    /**
     * Null until the first successful query, then replaced by each later non-null response.
     */
    private var withdrawalInfo: QuerySupplierWithdrawalAmountResponse? = null

    private fun onWithdrawalMoney() {
        // Does nothing while no response has arrived yet.
        withdrawalInfo?.run {
            WithdrawalActivity.start(this@SupplierMoneyManagerActivity, accountBalance, isSupplier = true)
        }
    }

    private fun notMeetConditions() {
        toast("单笔提现金额不得小于1元")
    }

    /**
     * The default argument lets the success path call this with no arguments to enable the button.
     */
    private fun enableWithdrawalMoney(enable: Boolean = true) {
        findViewById<Button>(R.id.supplier_money_manager_header_extract).run {
            if (enable) {
                enable()
            } else {
                disable()
            }
        }
    }

    private fun queryWithdrawalMoney() {
        SupplierApi.get().queryWithdrawalAmount(object :
            ApiCallback<QuerySupplierWithdrawalAmountResponse>() {
            override fun onSuccess(t: QuerySupplierWithdrawalAmountResponse?) {
                super.onSuccess(t)
                // A null response leaves the stored info, the amount texts and the button state
                // unchanged.
                if (t != null) {
                    withdrawalInfo = t
                    setupAmountUI(t)
                    enableWithdrawalMoney()
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // A failure only shows a toast. The button keeps its previous state, so an earlier
                // success still allows withdrawal.
                toast("查询资金详情失败：$msg")
            }
        })
    }

    private fun setupAmountUI(info: QuerySupplierWithdrawalAmountResponse) {
        findViewById<TextView>(R.id.supplier_money_manager_header_balance).text = info.accountBalance.toText()
        findViewById<TextView>(R.id.supplier_money_manager_header_wait_amount).text = info.waitingSettlementPrice.toText()
        findViewById<TextView>(R.id.supplier_money_manager_header_total_amount).text = info.totalIncomePrice.toText()
    }


    override fun canBack(): Boolean {
        return false
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position indexes TABS directly, so the label order must match the position mapping in
        // createFragment.
        tab.text = TABS[position]
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return TabAdapter(this)
    }

    private class TabAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        /**
         * Custom getters build a new fragment on every access, so each createFragment call returns
         * a fresh instance.
         */
        private val accountDetail get() = SupplierAccountDetailFragment()
        private val waitCalculate get() = SupplierWaitCalculateFragment()
        private val withdrawalRecord get() = SupplierWithdrawalRecordFragment()
        override fun getItemCount(): Int {
            return TABS.size
        }

        override fun createFragment(position: Int): Fragment {
            // The item count is TABS.size (3), so positions are 0, 1 or 2 and the else branch
            // handles position 2.
            return when (position) {
                0 -> accountDetail
                1 -> waitCalculate
                else -> withdrawalRecord
            }
        }
    }

    companion object {

        /**
         * The order is account detail, waiting for settlement, then withdrawal records, matching
         * createFragment.
         */
        private val TABS = mutableListOf("账户明细", "等待结算", "提现记录")

        private var shopName:String = ""
        private var shopCover:String = ""

        /**
         * Stores the values in static fields rather than Intent extras. They last for the whole
         * process and each launch overwrites them.
         */
        fun start(context: Context, shopName: String, shopCover:String) {
            this.shopName = shopName
            this.shopCover = shopCover
            val starter = Intent(context, SupplierMoneyManagerActivity::class.java)
            context.startActivity(starter)
        }
    }
}
