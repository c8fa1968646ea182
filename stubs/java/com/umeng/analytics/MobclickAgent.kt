// Stand-in for Umeng analytics (com.umeng.umsdk:common, a statistics cloud service that needs a native library): the
// events the app reports are kept in this process, in order.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL }

    var pageMode = PageMode.AUTO
        private set

    /** Each reported event: its id and its fields. */
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
        events += eventId to HashMap(map)
    }
}
