/*
 * Holds a non-null fansCount beside a nullable Fans list; nothing here ties the count to the
 * list's size.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Fans

data class FansListResponse(
    val fansCount: Int,
    val fansList: List<Fans>?
)
