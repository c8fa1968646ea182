/*
 * Request for a margin deposit order; appType is filled from App.config() unless given.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App

data class CreateMarginOrderParams(
    val depositPrice: Double,
    val payType: Int,
    val appType: String = App.config().appType()
)
