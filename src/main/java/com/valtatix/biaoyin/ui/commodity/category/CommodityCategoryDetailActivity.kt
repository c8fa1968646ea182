/*
 * Shows the child categories of one commodity category as scrollable tabs, with one
 * CategoryFragment per child id. There are two ways to launch it. Launching with a category copies
 * its children into the shared companion list and passes the name and tab position as extras.
 * Launching with an id passes only the id, and the activity asks CommodityApi for the category
 * tree. onInitViewBefore reads the extras and copies the shared list. initView then either starts
 * the query or builds the tabs at once. Tab titles and the adapter's page count both read the
 * instance list, so it must be filled before applyTab calls initTab.
 */
package com.valtatix.biaoyin.ui.commodity.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valtatix.biaoyin.data.model.CommodityCategory
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.QueryCategoryDetailResponse
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

class CommodityCategoryDetailActivity : CommonTabViewPagerActivity() {

    companion object {
        private const val KEY_CATEGORY_ID = "categoryId"
        private const val KEY_CATEGORY = "category"
        private const val KEY_POSITION = "position"
        /**
         * Shared across every instance of this activity. Each launch clears and refills it, and
         * each instance copies it into its own list when created.
         */
        private val childCategory = mutableListOf<CommodityCategory>()

        fun start(context: Context, category: CommodityCategory, position: Int) {
            // A category without children starts nothing, and the shared list keeps its previous
            // contents.
            if (!category.children.isNullOrEmpty()) {
                childCategory.clear()
                childCategory.addAll(category.children!!)
                context.startActivity(Intent(context, CommodityCategoryDetailActivity::class.java).apply {
                    putExtra(KEY_CATEGORY, category.name)
                    putExtra(KEY_POSITION, position)
                })
            }
        }

        fun start(context: Context, categoryId: Long) {
            context.startActivity(Intent(context, CommodityCategoryDetailActivity::class.java).apply {
                putExtra(KEY_CATEGORY_ID, categoryId)
            })
        }
    }

    /**
     * createFragment records each new fragment here under its category id, so a later fragment for
     * the same id replaces the earlier entry.
     */
    private val categoryFragmentMap = LongSparseArray<CategoryFragment>()

    // This instance's own tabs, copied from the shared list so later launches do not change them.
    private val childCategory = mutableListOf<CommodityCategory>()

    private var categoryId = 0L
    private var position = 0
    private var category = ""

    /**
     * Returns an empty title until the extras are read or the query response sets the name.
     */
    override fun title(): String = category

    override fun onInitViewBefore() {
        categoryId = intent.getLongExtra(KEY_CATEGORY_ID, 0)
        category = intent.getStringExtra(KEY_CATEGORY) ?: ""
        position = intent.getIntExtra(KEY_POSITION, 0)
        // For an id launch this copies whatever the last category launch left in the shared list;
        // a successful query clears those entries before building the tabs.
        childCategory.addAll(CommodityCategoryDetailActivity.childCategory)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Runs on every creation, so a restored activity builds its tabs again.
        // The id extra defaults to 0 when absent, so 0 means the children were preset by the
        // other start().
        if (categoryId > 0) {
            queryCategoryDetail(categoryId)
        } else {
            applyTab()
        }
    }

    private fun applyTab() {
        // With no children, the screen shows a toast and closes before initTab runs, so no tab is
        // ever configured from an empty list.
        if (childCategory.isEmpty()) {
            toast("暂无数据")
            finish()
            return
        }

        initTab()

        // Keeps two pages on each side of the current one alive.
        targetViewPager().offscreenPageLimit = 2

        targetTabLayout().apply {
            tabMode = TabLayout.MODE_SCROLLABLE
        }

        // Tab 0 is already the first tab shown, so a switch is only needed for later tabs.
        if (position > 0) {
            chooseTab(position)
        }
    }

    private fun queryCategoryDetail(categoryId: Long) {
        CommodityApi.get().queryCategoryDetail(categoryId, object : ApiCallback<QueryCategoryDetailResponse>() {
            override fun onSuccess(t: QueryCategoryDetailResponse?) {
                super.onSuccess(t)
                // The response can arrive after the user has left, so a finishing activity ignores
                // it.
                if (!isFinishing) {

                    if (t != null) {
                        // A response without category1 or its name gives an empty title.
                        category = t.category1?.name ?: ""
                        onTitleChanged(category)
                    }

                    // A response without a list leaves no children, and the screen closes.
                    childCategory.clear()
                    t?.itemCategoryTreeVOList?.let {
                        childCategory.addAll(it)
                    }

                    // 根据分类 id 查找默认位置
                    childCategory.forEachIndexed { index, c ->
                        if (categoryId == c.id) {
                            position = index
                        }
                    }

                    applyTab()
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // On failure only a toast is shown; the activity stays open with no tabs built.
                toast("查询商品分类失败：$msg")
            }
        })
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The position is the tab index into the same list that getItemCount sizes, so titles line
        // up with pages.
        tab.text = childCategory[position].name
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return CategoryTabAdapter(this)
    }

    private inner class CategoryTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = childCategory.size

        override fun createFragment(position: Int): Fragment {
            val categoryId = childCategory[position].id

            // A new fragment is created each time and recorded by category id.
            return CategoryFragment.newInstance(categoryId).let {
                categoryFragmentMap.put(categoryId, it)
                it
            }
        }
    }

    override fun useLazyTab(): Boolean = true

    override fun onDestroy() {
        // Detaches the adapter before the base teardown runs.
        targetViewPager().adapter = null
        super.onDestroy()
    }
}
