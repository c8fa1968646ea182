/*
 * Supplier version of the order list screen, built on MineOrderActivity's tab and ViewPager2
 * setup. It overrides the hooks that supply the tab layout, the pager, the pager adapter and the
 * layout resource. onCreate adds a back button and two entry points to order search. The adapter
 * makes one SupplierOrderListFragment per tab, each with a status filter string; the empty string
 * is used for the unfiltered tab.
 */
package com.valtatix.biaoyin.ui.supplier.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.supplier.search.SupplierSearchOrderActivity
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.ui.mine.order.MineOrderActivity
import com.google.android.material.tabs.TabLayout

class SupplierOrderActivity : MineOrderActivity() {

    companion object {

        /**
         * tabIndex defaults to 0 and is stored under the "tabIndex" extra key.
         */
        fun start(context: Context, tabIndex: Int = 0) {
            context.startActivity(Intent(context, SupplierOrderActivity::class.java).apply {
                putExtra("tabIndex", tabIndex)
            })
        }
    }

    override fun targetTabLayout(): TabLayout = findViewById(R.id.supplier_order_tab_layout)

    override fun targetViewPager(): ViewPager2 = findViewById(R.id.supplier_order_vp)

    override fun createViewPagerAdapter(): FragmentStateAdapter = ShopOrderAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.supplier_order_back).setOnClickListener {
            finish()
        }
        // The search field and the search button both open the same SupplierSearchOrderActivity.
        findViewById<TextView>(R.id.supplier_order_search_layout).setOnClickListener {
            start(SupplierSearchOrderActivity::class.java)
        }
        findViewById<TextView>(R.id.supplier_order_search_button).setOnClickListener {
            start(SupplierSearchOrderActivity::class.java)
        }
    }

    override fun layout() = R.layout.mx_activity_supplier_order_list

    class ShopOrderAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * The tab count comes from MineOrderActivity.ITEM_SIZE, while createFragment has explicit
         * cases only for positions 0 to 4.
         */
        override fun getItemCount(): Int = MineOrderActivity.ITEM_SIZE

        /**
         * Each tab's fragment is built anew on every request.
         */
        private val all get() = SupplierOrderListFragment.newInstance("")

        private val waitPayment get() = SupplierOrderListFragment.newInstance("1") // 待付款

        private val sendGoods get() = SupplierOrderListFragment.newInstance("3") // 待发货

        private val receiveGoods get() = SupplierOrderListFragment.newInstance("7") // 待收货

        private val dealSuccessful get() = SupplierOrderListFragment.newInstance("15") // 已完成


        /**
         * For example, position 2 gives sendGoods, which calls newInstance("3"); any position
         * outside 0 to 4 gets the unfiltered list built with "".
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> all
                1 -> waitPayment
                2 -> sendGoods
                3 -> receiveGoods
                4 -> dealSuccessful
                else -> all
            }
        }

    }
}
