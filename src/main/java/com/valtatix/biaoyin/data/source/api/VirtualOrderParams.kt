/*
 * Holds an order request whose appType is read from App.config() at each construction.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.app.App

data class VirtualOrderParams(val vItemId: Long, val payType: Int, val appType: String = App.config().appType())
