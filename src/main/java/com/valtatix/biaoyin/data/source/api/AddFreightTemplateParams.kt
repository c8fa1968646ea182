/*
 * Wraps one freight template in a request body under freightTemplate.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.FreightTemplate

data class AddFreightTemplateParams(
    val freightTemplate: FreightTemplate
)
