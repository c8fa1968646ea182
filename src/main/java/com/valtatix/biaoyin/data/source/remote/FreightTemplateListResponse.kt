/*
 * Wraps a nullable list of FreightTemplate entries, so check null first.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.FreightTemplate

data class FreightTemplateListResponse (
    val freightTemplateList: List<FreightTemplate>?
)
