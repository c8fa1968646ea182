package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Config

/**
 * 配置信息响应
 */
data class ConfigResponse (
    val baseInfo: Config?
)
