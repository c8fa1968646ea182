/*
 * One tab page listing the commodities not yet on the live's shelf. newInstance packs the live and
 * a platform flag into arguments. onInitViewBefore unpacks them. initView attaches an
 * UpShelfCommodityAdapter, and onLoadData fetches pages from LiveApi into that adapter. Because
 * the adapter reads the live id lazily, the arguments must be restored before initView first
 * touches it.
 */
package com.valtatix.biaoyin.ui.live.shelf

import android.os.Bundle
import android.view.View

import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.common.CommonListFragment

class LiveCommodityShelfItemFragment : CommonListFragment() {

    private var live: Live? = null
    private var isPlatform: Boolean = false

    companion object {
        private const val KEY_IS_PLATFORM = "isPlatform"
        private const val KEY_LIVE = "live"

        fun newInstance(live: Live, isPlatform: Boolean): LiveCommodityShelfItemFragment {
            return LiveCommodityShelfItemFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable(KEY_LIVE, live)
                    putBoolean(KEY_IS_PLATFORM, isPlatform)
                }
            }
        }
    }

    override fun onInitViewBefore() {
        super.onInitViewBefore()
        // The arguments are read back here, before initView builds the list.
        this.isPlatform = getBooleanArgument(KEY_IS_PLATFORM)
        this.live = getSerializableArgument(KEY_LIVE) as Live?
    }

    /**
     * The live id is captured on first access. A missing live gives 0.
     */
    private val targetAdapter by lazy { UpShelfCommodityAdapter(live?.id ?: 0) }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(
            decoration = divider(getAppContext()),
            adapter = targetAdapter
        )
    }

    override fun onLoadData(refresh: Boolean) {
        // The filter is an empty string for the platform tab and "collect" for the own-shop tab.
        // The anchor and live ids fall back to 0.
        LiveApi.get().queryNotUpCommodity(
            getPageIndex(),
            live?.anchorId ?: 0,
            live?.id ?: 0,
            if (isPlatform) "" else "collect",
            object : ApiCallback<Page<LiveCommodity>>() {
                override fun onSuccess(t: Page<LiveCommodity>?) {
                    super.onSuccess(t)
                    // The page's list may be null and is passed on together with the refresh flag.
                    setupDataWithRefresh(refresh, t?.list, targetAdapter)
                }

                override fun end() {
                    // The end hook closes the loading state with the same refresh flag.
                    loadEnd(refresh)
                }
            }
        )
    }
}
