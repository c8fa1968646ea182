/*
 * Wraps the GlobalService endpoints: each method builds a Retrofit Call and hands it, with the
 * caller's callback, to the inherited execute. Ordinary calls share one service built from
 * ApiManager, and onHostChanged replaces that service. Each upload builds a new service that uses
 * ApiManager's upload OkHttp client. uploadImageSync is the only blocking path, and it returns the
 * body directly. Callers reach a single instance through get.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.upgrade.AppUpgradeInfo
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.extension.versionName
import okhttp3.MultipartBody

class GlobalApi : ApiExecute() {

    /**
     * Reassigned by onHostChanged, so only calls made after that use the rebuilt service.
     */
    private var api: GlobalService = createApi()

    private fun createApi() = ApiManager.get().create(GlobalService::class.java)

    /**
     * Rebuilds the shared service from ApiManager; upload methods need no such step because
     * uploadApi builds a new service on every call.
     */
    fun onHostChanged() {
        api = createApi()
    }

    private fun uploadApi(): GlobalService {
        val okHttpClient = ApiManager.get().uploadOkHttpClient()
        return ApiManager.get().create(GlobalService::class.java, okHttpClient = okHttpClient)
    }

    fun config(callback: ApiCallback<ConfigResponse>) {
        // Unlike the other methods, it passes false as execute's third argument, and it sends the
        // app's version name.
        execute(api.config(versionName(App.context)), callback, false)
    }

    fun querySign(callback: ApiCallback<SignResponse>) {
        execute(api.querySign(), callback)
    }

    fun queryBanner(platform : Int ,callback: ApiCallback<HomeBannerResponse>) {
        execute(api.queryBanner(platform), callback)
    }

    fun queryCustomModule(callback: ApiCallback<QueryCustomModuleResponse>) {
        execute(api.queryCustomModule(), callback)
    }

    fun queryCustomBanner(type : Int ,callback: ApiCallback<CustomBannerResponse>) {
        execute(api.queryCustomBanner(type), callback)
    }

    fun checkUpdate(callback: ApiCallback<AppUpgradeInfo>) {
        execute(api.checkUpdate(versionName(App.context)), callback)
    }

    fun share(type: String, id: String, activityId: String?, callback: ApiCallback<ShareResponse>) {
        execute(api.share(type, id, activityId), callback)
    }

    fun uploadImage(file: MultipartBody.Part, callback: ApiCallback<UploadImageResult>) {
        execute(uploadApi().uploadImage(file), callback)
    }

    /**
     * Blocks the calling thread. Returns null when the request throws, and also when the response
     * is unsuccessful, because Retrofit's body() is then null.
     */
    fun uploadImageSync(file: MultipartBody.Part): Data<UploadImageResult>? {
        return try {
            uploadApi().uploadImage(file).execute().body()
        } catch (e: Exception) {
            null
        }
    }

    fun uploadFile(file: MultipartBody.Part, callback: ApiCallback<Any>) {
        execute(uploadApi().uploadFile(file), callback)
    }

    fun queryAllShopCategory(callback: ApiCallback<QueryAllShopCategoryResponse>) {
        execute(api.queryAllShopCategory(), callback)
    }

    companion object {

        private var instance: GlobalApi? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun get(): GlobalApi {
            if (instance == null) {
                instance = GlobalApi()
            }
            return instance!!
        }

        /**
         * Values for share's type argument, which is sent as the shareObject field.
         */
        const val SHARE_TYPE_COMMODITY = "item"
        const val SHARE_TYPE_STORE = "store"
        const val SHARE_TYPE_LIVE = "live"

        const val BANNER_HOME = 0 // 首页banner
        const val TYPE_ADVERTISEMENT_HOME = 1 // 首页广告弹窗
        const val TYPE_ADVERTISEMENT_STARTUP = 2 // 欢迎广告弹窗


    }
}
