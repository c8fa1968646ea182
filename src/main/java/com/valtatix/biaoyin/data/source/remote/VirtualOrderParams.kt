/*
 * Carries vItemId and payType, while appType defaults from App.config() whenever a params object
 * is built.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App

data class VirtualOrderParams(
    val vItemId: Long,
    val payType: Int,
    val appType: String = App.config().appType()
)
