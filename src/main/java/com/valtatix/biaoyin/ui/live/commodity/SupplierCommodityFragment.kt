/*
 * Loads supplier-chain commodities for the current user page by page into the inherited grid. It
 * differs from the platform version only in its query, which takes an extra user id argument.
 */
package com.valtatix.biaoyin.ui.live.commodity

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi

/**
 * Description: 供应链选品
 */
class SupplierCommodityFragment : ChooseCommodityFragment() {

    override fun onLoadData(refresh: Boolean) {
        LiveApi.get().querySupplierCommodity(pageIndex, userManager.userId(), object : ApiCallback<Page<Commodity>>() {

            override fun onSuccess(t: Page<Commodity>?) {
                super.onSuccess(t)
                // If the page is null, null is passed as the list.
                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }

            override fun end() {
                loadEnd(refresh)
            }

        }
        )
    }

}
