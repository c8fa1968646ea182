/*
 * Holds an optional list of HomeLiveListByCategoryItem entries from a response.
 */
package com.valtatix.biaoyin.data.source.api

data class HomeLiveListByCategoryResponse(
    val broadcastList: List<HomeLiveListByCategoryItem>?
)
