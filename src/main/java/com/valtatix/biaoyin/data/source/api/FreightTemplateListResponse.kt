/*
 * Holds an optional list of FreightTemplate entries from a response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.FreightTemplate

data class FreightTemplateListResponse(
    val freightTemplateList: List<FreightTemplate>?
)
