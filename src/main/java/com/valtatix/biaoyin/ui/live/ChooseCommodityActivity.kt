/*
 * Lets the user pick commodities for a live from two tabs and returns the choice through shared
 * companion lists, not through the result intent. commodityIds holds the confirmed choice and
 * previewCommodityIds holds the working copy. initView copies the confirmed list into the copy,
 * and the tab fragments and the search screen work on that copy. Only the choose button writes the
 * copy back to commodityIds before RESULT_OK. Search results replace the copy, refresh the
 * fragments already added and update the count on the button, and finish clears the copy, so
 * leaving any other way drops unconfirmed choices.
 */
package com.valtatix.biaoyin.ui.live

import android.app.Activity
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
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.search.PlatformCommodityFragment
import com.valtatix.biaoyin.arch.live.search.SearchLiveCommodityActivity
import com.valtatix.biaoyin.arch.live.search.SupplierCommodityFragment
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.google.android.material.tabs.TabLayout

/**
 * @desc 选择直播的商品界面
 */
class ChooseCommodityActivity : CommonTabViewPagerActivity(), RefreshInterface {

    /**
     * Both lists live in the companion, so they outlive any one screen and callers can read
     * commodityIds after RESULT_OK; clear resets both.
     */
    companion object {
        /**
         * 跳转到搜索商品界面的请求码
         */
        private const val CODE_SEARCH_LIVE_COMMODITY = 1000
        /**
         * 已确认选择的商品Id列表
         */
        val commodityIds: MutableList<Long> = arrayListOf()
        /**
         * 当前列表，已经选择的Id列表
         */
        val previewCommodityIds: MutableList<Long> = arrayListOf()

        /**
         * 清空选择的商品ID列表
         */
        fun clear() {
            commodityIds.clear()
            previewCommodityIds.clear()
        }
        /**
         * 启动这个activity
         */
        fun start(context: Activity, code: Int) {
            // No data goes into the intent, because the starting selection is read from
            // commodityIds; the caller's request code is passed through as given.
            context.startActivityForResult(Intent(context, ChooseCommodityActivity::class.java), code)
        }
    }

    /**
     * 显示已经选择的商品
     */
    override fun onRefresh() {
        // Runs at start and after each search result; with three ids in the preview list the
        // button reads 完成(3).
        MiaoXiLog.d(label(), "已选择的商品列表：${previewCommodityIds.size}, $previewCommodityIds, ")
        findViewById<Button>(R.id.live_commodity_choose_button).text = "完成(${previewCommodityIds.size})"
    }

    /**
     * 初始化界面
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 复制已经选择的商品Id
        previewCommodityIds.clear()
        // The copy is made before the tabs get their default list, so both tabs start from the
        // confirmed choice.
        commodityIds.forEach { previewCommodityIds.add(it) }
        tabAdapter.init(previewCommodityIds)
        // 点击关闭按钮
        findViewById<ImageView>(R.id.live_commodity_back).setOnClickListener {
            finish()
        }
        // 点击搜索，打开搜索界面
        val searchListener = View.OnClickListener {
            // The search screen receives the current preview list, so choices made in the tabs but
            // not yet confirmed carry over into it.
            SearchLiveCommodityActivity.start(this@ChooseCommodityActivity,
                CODE_SEARCH_LIVE_COMMODITY,
                previewCommodityIds)
        }
        findViewById<TextView>(R.id.live_commodity_search_layout).setOnClickListener(searchListener)
        findViewById<TextView>(R.id.live_commodity_search_button).setOnClickListener(searchListener)
        // 显示现在已经选择的商品
        onRefresh()
        // 选择按钮
        findViewById<Button>(R.id.live_commodity_choose_button).setOnClickListener {
            // 保存选择的数据，返回上一个界面
            commodityIds.clear()
            // commodityIds is cleared and refilled rather than replaced because it is a shared
            // val; the finish that follows clears only the preview list, so the confirmed ids
            // stay.
            commodityIds.addAll(previewCommodityIds)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Returns the same lazy tabAdapter that initView seeds with init and onActivityResult
     * refreshes.
     */
    override fun createViewPagerAdapter(): FragmentStateAdapter = tabAdapter

    /**
     * 界面的布局文件
     */
    override fun layout(): Int = R.layout.mx_activity_live_commodity

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            // Tab 0 puts the app name from App.config() before 平台; the positions match
            // createFragment, where 1 is the supplier fragment.
            0 -> tab.text = App.config().app() + "平台"
            1 -> tab.text = "我的商城"
        }
    }

    /**
     * 页表数据
     */
    private val tabAdapter by lazy { TabAdapter(this) }

    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * These start as fresh fragments so init has something to seed; createFragment later
         * replaces each with the instance the pager shows.
         */
        private var platform: PlatformCommodityFragment = PlatformCommodityFragment()

        private var supplier: SupplierCommodityFragment = SupplierCommodityFragment()

        override fun getItemCount(): Int = 2

        /**
         * 用默认选择的数据初始化两个列表
         */
        fun init(defaultList: List<Long>) {
            platform.resetChooseList(defaultList)
            supplier.resetChooseList(defaultList)
        }

        fun refresh() {
            // 只刷新已经添加的页面
            if (platform.isAdded) platform.refreshAdapter()
            // A fragment not yet added is skipped here; when the pager creates it later,
            // createFragment seeds it from previewCommodityIds, so it still starts with the new
            // choice.
            if (supplier.isAdded) supplier.refreshAdapter()
        }

        override fun createFragment(position: Int): Fragment {
            // A new instance is created each time and kept for refresh. Any position other than 1
            // maps to the platform fragment.
            return if (position == 1) {
                SupplierCommodityFragment().also {
                    it.resetChooseList(previewCommodityIds)
                    supplier = it
                }
            } else {
                PlatformCommodityFragment().also {
                    it.resetChooseList(previewCommodityIds)
                    platform = it
                }
            }
        }
    }

    /**
     * 搜索界面的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the preview list as it was.
        if (Activity.RESULT_OK != resultCode) return
        when(requestCode) {
            CODE_SEARCH_LIVE_COMMODITY -> {
                // 搜索界面返回，设置选择的数据
                val ids = SearchLiveCommodityActivity.getChooseCommodityIds(data)
                // The search result replaces the preview list instead of merging into it: with a
                // preview of [1, 2] and a returned [2, 5], the list becomes [2, 5].
                previewCommodityIds.clear()
                previewCommodityIds.addAll(ids)
                // 刷新数据
                tabAdapter.refresh()
                // 刷新已选择的数量
                onRefresh()
            }
        }
    }

    /**
     * 清空临时选择的数据
     */
    override fun finish() {
        previewCommodityIds.clear()
        super.finish()
    }

}
