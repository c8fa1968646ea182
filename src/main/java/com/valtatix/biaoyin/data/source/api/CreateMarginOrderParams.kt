/*
 * Margin order request. appType defaults to App.config().appType(), which is evaluated on each
 * construction unless it is passed in.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.app.App

data class CreateMarginOrderParams(
     val depositPrice: Double,
      val payType:Int,
    val appType: String = App.config().appType()
)
