/*
 * Shows one supplier's storefront: a header with shop details and a two-column grid of that
 * supplier's commodities. The supplier id comes from the Intent, and a missing id closes the
 * screen. The base list class calls onLoadData page by page, and each page comes from
 * CommodityApi.querySupplierCommodity. The first response that carries supplier data fills the
 * header once. Every response's list goes to the shared adapter, according to whether it is a
 * refresh.
 */
package com.valtatix.biaoyin.ui.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.QuerySupplierCommodityResponse
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.commonGridDivider
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.CommonListMarginActivity
import de.hdodenhof.circleimageview.CircleImageView

class SupplierActivity : CommonListMarginActivity() {

    /**
     * Zero stands for a missing id; initView closes the screen in that case.
     */
    private var supplierId: Long = 0
    /**
     * Keeps the header from being rewritten by later pages or refreshes once it has been filled.
     */
    private var hasSetupUI: Boolean = false
    private val targetAdapter: CommodityAdapter by lazy {
        CommodityAdapter()
    }

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            supplierId = intent.getLongExtra(KEY_SUPPLIER_ID, 0)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Checked before super.initView, so the base list setup is skipped for a screen that is
        // closing.
        if (supplierId == 0L) {
            finish()
            return
        }

        super.initView(savedInstanceState)
        findViewById<ImageView>(R.id.shop_header_back).setOnClickListener {
            finish()
        }

        // A tap opens the commodity detail screen with that item's id.
        targetAdapter.setOnItemClickListener { _, _, position ->
            val commodity = targetAdapter.getItem(position)
            commodity.let {
                CommodityActivity.start(this, it.id)
            }
        }

        // Two columns with the shared grid divider, backed by the lazily created adapter.
        targetRecyclerView().applyGridConfig(
            2,
            decoration = appContext.commonGridDivider(),
            adapter = targetAdapter
        )
    }


    override fun onLoadData(refresh: Boolean) {
        // The base class supplies the page index; the refresh flag is passed on to both
        // setupDataWithRefresh and loadEnd.
        CommodityApi.get().querySupplierCommodity(supplierId, getPageIndex(), object : ApiCallback<QuerySupplierCommodityResponse?>() {
            override fun onSuccess(t: QuerySupplierCommodityResponse?) {
                super.onSuccess(t)

                t?.supplier?.let {
                    // For example, the first page fills the header with its total, and page two
                    // skips this because the flag is already set.
                    if (!hasSetupUI) {
                        setupUI(it, t.total)
                    }
                }

                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }

            // Ends the loading state with the same refresh flag the request started with.
            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    private fun setupUI(supplier: SupplierInfo, total: Int) {
        // A response can arrive after the activity is destroyed; the views are then left alone and
        // hasSetupUI stays false.
        if (isDestroy()) {
            return
        }

        findViewById<TextView>(R.id.shop_header_name).text = supplier.storeName

        loadW200(supplier.headImg, findViewById<CircleImageView>(R.id.shop_header_cover), this)

        findViewById<TextView>(R.id.shop_header_desc).text = supplier.storeDescription
        findViewById<TextView>(R.id.shop_commodity_size).text = total.toString()
        findViewById<TextView>(R.id.shop_header_certification).text = supplier.storeTypeLabel
        hasSetupUI = true
    }

    /**
     * Returns false; the back button in the layout, wired in initView, closes the screen instead.
     */
    override fun canBack(): Boolean {
        return false
    }

    override fun layout(): Int {
        return R.layout.mx_activity_supplier
    }

    companion object {
        private const val KEY_SUPPLIER_ID = "supplierId"

        fun start(context: Context, supplierId: Long) {
            val intent = Intent(context, SupplierActivity::class.java)
            intent.putExtra(KEY_SUPPLIER_ID, supplierId)
            context.startActivity(intent)
        }
    }

}
