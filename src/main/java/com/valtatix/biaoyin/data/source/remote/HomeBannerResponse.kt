/*
 * Wraps the banner list that queryBanner returns; the list may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Banner

data class HomeBannerResponse(
    val banners: List<Banner>?
)
