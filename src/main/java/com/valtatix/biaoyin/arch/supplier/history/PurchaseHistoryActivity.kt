/*
 * Shows one buyer's purchase records by hosting SupplierOrderListFragment, given the buyer id that
 * start puts into the intent. onObtainParams reads the id into buyerId, which has to happen before
 * onCreate builds the fragment.
 */
package com.valtatix.biaoyin.arch.supplier.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.ContainerActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderListFragment

class PurchaseHistoryActivity : ContainerActivity() {

    private var buyerId: String = ""

    override fun onObtainParams() {
        // orEmpty turns a missing extra into an empty string instead of null.
        buyerId = intent.getStringExtra(KEY_BUYER_ID).orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation; after recreation the restored fragment is
        // already present and would otherwise be doubled.
        if (savedInstanceState == null) {
            val fragment = SupplierOrderListFragment.newInstance("", buyerId)
            changeFragment(R.id.container, fragment)
        }
    }

    override fun title(): String {
        return "购买记录"
    }

    companion object {
        private const val KEY_BUYER_ID = "buyerId"

        fun start(activity: Activity, buyerId: String) {
            val intent = Intent(activity, PurchaseHistoryActivity::class.java)
            intent.putExtra(KEY_BUYER_ID, buyerId)
            activity.startActivity(intent)
        }
    }
}
