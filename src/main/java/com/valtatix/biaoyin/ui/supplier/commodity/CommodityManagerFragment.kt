/*
 * Shows a paged list of the supplier's commodities filtered by shelf state, and handles that
 * list's delete, shelve, unshelve and edit actions. The shelf flag comes from the fragment
 * arguments and also sets up the adapter, which calls back into this fragment through
 * CommodityMenuInterface. Each delete or shelf change asks for confirmation first, then calls
 * SupplierApi. On success it reloads the list; on failure it shows a toast with the server
 * message.
 */
package com.valtatix.biaoyin.ui.supplier.commodity

import android.view.View
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.addBooleanArgument
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.CommonListFragment

/**
 * 商品管理
 *
 */
class CommodityManagerFragment : CommonListFragment(), CommodityMenuInterface {

    companion object {
        private const val KEY_UP_COMMODITY = "upCommodity"

        /**
         * The flag goes into the fragment arguments rather than a field, so onInitViewBefore can
         * read it back under KEY_UP_COMMODITY.
         */
        fun newInstance(upCommodity: Boolean): CommodityManagerFragment {
            val f = CommodityManagerFragment()
            f.addBooleanArgument(KEY_UP_COMMODITY, upCommodity)
            return f
        }
    }

    /**
     * 商品是否已上架
     */
    private var upCommodity: Boolean = false

    override fun onInitViewBefore() {
        upCommodity = getBooleanArgument(KEY_UP_COMMODITY)
    }

    /**
     * The lazy adapter captures the inverse of upCommodity on first access. The argument must
     * therefore be loaded before initView touches targetAdapter, or the adapter keeps the default
     * false value.
     */
    private val targetAdapter by lazy { CommodityManagerAdapter(!upCommodity, this) }

    override fun initView(parentView: View) {
        super.initView(parentView)

        // Tapping a row opens the commodity detail screen with that row's id.
        targetAdapter.setOnItemClickListener { _, _, position ->
            val item = targetAdapter.getItem(position)
            CommodityActivity.start(targetActivity, item.id)
        }
        targetRecyclerView().applyLinearConfig(
            healthItemDecoration = appContext.divider(),
            adapter = targetAdapter
        )
    }

    override fun onLoadData(refresh: Boolean) {
        // The current pageIndex and upCommodity are sent together, so each tab only ever requests
        // commodities in its own shelf state.
        SupplierApi.get().queryShelfCommodity(
            index = pageIndex,
            state = upCommodity,
            object : ApiCallback<Page<Commodity>>() {
                override fun onSuccess(t: Page<Commodity>?) {
                    super.onSuccess(t)
                    // When t is null, a null list is passed on, and setupDataWithRefresh uses
                    // refresh to decide how to apply the page.
                    setupDataWithRefresh(refresh, t?.list, targetAdapter)
                }

                // loadEnd receives the same refresh flag that started this load.
                override fun end() {
                    loadEnd(refresh)
                }
            })
    }

    /**
     * Nothing is deleted unless the user confirms the dialog.
     */
    override fun onDeleteCommodity(item: Commodity) {
        targetActivity.showDialog(
            message = "是否删除商品「${item.name}」？",
            onOKClick = {
                SupplierApi.get().deleteCommodity(item.id, object : ApiCallback<Any>() {
                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        onRefresh()
                    }

                    override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                        super.onFailure(code, msg, t)
                        toast("删除商品失败：$msg")
                    }
                })
            })
    }

    override fun onUpCommodity(item: Commodity) {
        updateShelfCommodity(item, true)
    }

    override fun onDownCommodity(item: Commodity) {
        updateShelfCommodity(item, false)
    }

    /**
     * Both shelf actions share this method. up picks the dialog text, the state sent to the
     * server, and the prefix of the failure toast.
     */
    private fun updateShelfCommodity(item: Commodity, up: Boolean) {
        val message = if (up) {
            "是否上架商品「${item.name}」？上架后将在商品列表和店铺中展示。"
        } else {
            "是否下架商品「${item.name}」？下架后将不在商品列表和店铺中展示。"
        }
        targetActivity.showDialog(message = message, onOKClick = {
            SupplierApi.get().updateShelfCommodity(item.id, up, object : ApiCallback<Any>() {
                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    // The list is queried by shelf state, so reloading lets the changed item drop
                    // out of this tab.
                    onRefresh()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("${if (up) "上架" else "下架"}商品失败：$msg")
                }
            })
        })
    }

    override fun onEditCommodity(item: Commodity) {
        AddCommodityActivity.start(targetActivity, 0, item.id)
    }

    override fun autoRefresh() = true

}
