/*
 * Same paged list activity with a different layout; the overrides look up the same ids as the
 * parent, so that layout must contain common_refresh_layout and common_recycler_view.
 */
package com.valtatix.biaoyin.ui.common

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Description: 通用带刷新Activity
 */
abstract class CommonListMarginActivity : CommonListActivity() {

    override fun targetRecyclerView(): RecyclerView {
        return findViewById(R.id.common_recycler_view)
    }

    override fun targetRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.common_refresh_layout)
    }

    override fun layout() = R.layout.mx_activity_common_list_margin

}
