/*
 * Carries a nullable list of ImageModule entries; callers must null-check it.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.ImageModule

data class QueryCustomModuleResponse(
    val indexCustomConfigList: List<ImageModule>?,
)
