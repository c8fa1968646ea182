/*
 * Exposes a paged message query filtered by type, through one lazily created instance that builds
 * its MessageService proxy from ApiManager and rebuilds it whenever onHostChanged is called.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Message
import com.valtatix.biaoyin.data.model.Page

class MessageApi private constructor() : ApiExecute() {

    companion object {
        const val TYPE_SYSTEM = "system"
        const val TYPE_PROFIT = "profit"
        const val TYPE_NOTICE = "notice"
        private var instance: MessageApi? = null
        fun get(): MessageApi {
            return instance ?: MessageApi().also { instance = it }
        }
    }

    private var api: MessageService = createApi()
    private fun createApi(): MessageService {
        return ApiManager.get().create(MessageService::class.java)
    }

    fun onHostChanged() {
        api = createApi()
    }

    /**
     * The service call yields Data<Page<Message>>, while this callback is typed for the inner
     * Page<Message>.
     */
    fun queryMessageByType(page: Int, msgType: String, callback: ApiCallback<Page<Message>>) {
        execute(api.queryMessageByType(page, msgType), callback)
    }
}
