/*
 * Response wrapper whose single field, baseInfo, holds a nullable Config.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Config

data class ConfigResponse(
    val baseInfo: Config?
)
