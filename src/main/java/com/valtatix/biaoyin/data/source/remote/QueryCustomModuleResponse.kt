/*
 * Wraps the nullable list of image modules for custom index configuration.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.ImageModule

data class QueryCustomModuleResponse(
    val indexCustomConfigList: List<ImageModule>?
)
