/*
 * Holds an optional list of Banner entries from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Banner

data class HomeBannerResponse(
    val banners: List<Banner>?
)
