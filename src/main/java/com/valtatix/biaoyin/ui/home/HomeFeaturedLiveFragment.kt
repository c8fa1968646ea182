/*
 * Shows featured lives as a paged two-column grid on top of CommonListFragment. Pull-to-refresh is
 * turned off, and autoRefresh makes the first load start by itself. onLoadData asks LiveApi for
 * page pageIndex and passes broadcastList to setupDataWithRefresh. The refresh layout is closed in
 * end. Tapping an item opens the live only when checkLogin passes.
 */
package com.valtatix.biaoyin.ui.home

import android.view.View
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.HomeLiveListResponse
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.ui.common.CommonListFragment

class HomeFeaturedLiveFragment : CommonListFragment() {

    //首页精选直播适配器
    private val targetAdapter: HomeFeaturedLiveAdapter by lazy { HomeFeaturedLiveAdapter() }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // 数据列表 item 点击方法
        targetAdapter.setOnItemClickListener { _, _, position ->
            val item = targetAdapter.getItem(position)
            // 判断是否登录
            if (checkLogin()) {
                // When checkLogin returns false, the tap does nothing here.
                Live.start(targetActivity, item)
            }
        }
        // 两列网格，关闭下拉刷新
        targetRecyclerView().applyGridConfig(2, adapter = targetAdapter)
        targetRefreshLayout().apply {
            setEnableRefresh(false)
        }
    }

    override fun autoRefresh(): Boolean = true

    override fun onLoadData(refresh: Boolean) {
        LiveApi.get().homeLiveList(pageIndex, object : ApiCallback<HomeLiveListResponse>() {
            override fun onSuccess(t: HomeLiveListResponse?) {
                super.onSuccess(t)
                // 数据回填
                setupDataWithRefresh(refresh, t?.broadcastList, targetAdapter)
            }

            // The refresh state is closed in end and not in onSuccess.
            override fun end() {
                // 关闭刷新操作
                finishRefreshLayout()
            }
        })
    }
}
