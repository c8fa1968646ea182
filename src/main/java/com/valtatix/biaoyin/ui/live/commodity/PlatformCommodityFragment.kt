/*
 * Loads the platform's self-supported commodities page by page into the inherited grid, using the
 * base fragment's pageIndex and the shared targetAdapter.
 */
package com.valtatix.biaoyin.ui.live.commodity

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi

/**
 * Description: 平台选品
 */
class PlatformCommodityFragment : ChooseCommodityFragment() {

    override fun onLoadData(refresh: Boolean) {
        LiveApi.get().querySelfSupportCommodity(
            pageIndex, object : ApiCallback<Page<Commodity>>() {

                override fun onSuccess(t: Page<Commodity>?) {
                    super.onSuccess(t)
                    // If the page is null, null reaches setupDataWithRefresh as the list.
                    setupDataWithRefresh(refresh, t?.list, targetAdapter)
                }

                override fun end() {
                    // The same refresh flag given to onLoadData is passed on, so the matching load
                    // is the one that gets finished.
                    loadEnd(refresh)
                }

            }
        )
    }

}
