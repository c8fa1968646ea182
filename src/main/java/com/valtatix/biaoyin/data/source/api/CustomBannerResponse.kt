/*
 * Holds a nullable list of Banner entries carried by a response body.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Banner

data class CustomBannerResponse(
    val indexCustomConfigContentVOS: List<Banner>?
)
