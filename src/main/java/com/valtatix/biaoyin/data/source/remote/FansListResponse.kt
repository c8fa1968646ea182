/*
 * Pairs fansCount with a nullable list of Fans entries.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Fans

data class FansListResponse (
    val fansCount: Int,
    val fansList: List<Fans>?
)
