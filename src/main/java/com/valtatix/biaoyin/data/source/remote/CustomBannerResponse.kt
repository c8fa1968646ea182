/*
 * Holds the banner list from a custom configuration response; it may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Banner

data class CustomBannerResponse(
    val indexCustomConfigContentVOS: List<Banner>?
)
