/*
 * Pairs an optional mutable LiveCategory list with an Int defaultIndex.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCategory

data class HomeLiveCategoryResponse(
    val defaultIndex: Int,
    val liveBroadcastCategoryList: MutableList<LiveCategory>?
)
