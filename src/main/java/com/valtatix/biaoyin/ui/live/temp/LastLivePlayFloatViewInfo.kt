/*
 * Lazily creates one process-wide holder for the floating window's last params, with get()
 * synchronized. resetPosition drops them so the next show falls back to its default placement.
 */
package com.valtatix.biaoyin.ui.live.temp

class LastLivePlayFloatViewInfo private constructor() {

    internal var params: LiveFloatViewParams? = null

    fun resetPosition() {
        params = null
    }

    companion object {
        private var instance: LastLivePlayFloatViewInfo? = null
        @Synchronized
        fun get(): LastLivePlayFloatViewInfo {
            if (instance == null)
                instance = LastLivePlayFloatViewInfo()
            return instance!!
        }
    }
}
