package com.valtatix.biaoyin.ui.common

import com.valtatix.biaoyin.R

/**
 * Description: 通用带刷新Fragment，列表带边距
 */
abstract class CommonListMarginFragment : CommonListFragment() {

    /**
     * Only the layout differs from CommonListFragment; it keeps the same refresh and list ids.
     */
    override fun layout() = R.layout.mx_common_refresh_list_margin

}
