/*
 * Backs a sliding live-room list: each queryScrollLiveList call hands a LiveApi page request to
 * execute, with live as the target for its response.
 */
package com.valtatix.biaoyin.arch.live.slidable

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.LiveApi
import com.valtatix.biaoyin.data.source.api.ScrollLiveListResponse

class SlidableLiveViewModel : AppViewModel() {

    val live = SingleLiveData<ScrollLiveListResponse>()

    fun queryScrollLiveList(liveId: Long, page: Int) {
        execute(live) {
            LiveApi.get().queryScrollLiveList(liveId, page)
        }
    }

}
