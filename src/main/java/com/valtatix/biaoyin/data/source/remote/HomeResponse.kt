/*
 * Carries the itemList of Commodity entries; callers must handle a null list.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class HomeResponse(
    val itemList: List<Commodity>?
)
