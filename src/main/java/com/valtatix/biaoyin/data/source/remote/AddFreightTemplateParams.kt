package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.FreightTemplate

/**
 * 添加运费模板
 */
data class AddFreightTemplateParams(
        val freightTemplate: FreightTemplate
)
