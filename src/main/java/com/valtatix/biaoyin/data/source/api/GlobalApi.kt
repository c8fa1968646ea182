/*
 * Declares Retrofit suspend endpoints for app-wide calls: startup configuration, image and file
 * upload, the Android version check, mini-program share info, the full category list, banners,
 * custom config and the IM signature. Every call is a POST that returns a Data wrapper.
 * Form-encoded calls send named fields, and multipart calls send one file part. The companion
 * object builds one implementation through ApiManager on the first get() and returns that same
 * instance afterwards. It also holds constants for share types and for banner and advertisement
 * kinds.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.app.upgrade.AppUpgradeInfo
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiManager
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface GlobalApi {

    /**
     * 查询初始化配置
     */
    @FormUrlEncoded
    @POST("api/doc/init")
    suspend fun config(@Field("version") version: String): Data<ConfigResponse?>

    /**
     * 上传图片
     */
    @Multipart
    @POST("api/doc/upload")
    suspend fun uploadImage(@Part file: MultipartBody.Part): Data<UploadImageResult>

    /**
     * 上传文件
     */
    @Multipart
    @POST("api/doc/uploadFileFromApp")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Data<Any>

    /**
     * 检查版本
     */
    @FormUrlEncoded
    @POST("api/doc/updateAndroid")
    suspend fun checkUpdate(@Field("version") versionName: String): Data<AppUpgradeInfo>

    /**
     * 获取小程序分享信息
     */
    @FormUrlEncoded
    @POST("api/doc/miniProgram/auth/getShareMiniProgramInfo")
    suspend fun share(
        @Field("shareObject") shareObject: String,
        @Field("objectId") objectId: String,
        @Field("activityId") activityId: String?
    ): Data<ShareResponse?>

    /**
     * 获取全平台分类
     */
    @POST("api/doc/baseInfo/findCategoryFull")
    suspend fun queryAllShopCategory(): Data<QueryAllShopCategoryResponse?>

    /**
     * 查询广告信息
     */
    @FormUrlEncoded
    @POST("api/item/banner/findBannerList")
    suspend fun queryBanner(@Field("platform") type: Int): Data<HomeBannerResponse?>

    /**
     * 查询自定义图片
     */
    @FormUrlEncoded
    @POST("api/live/customConfig/seleceCustomConfigByType")
    suspend fun queryCustomBanner(@Field("type") type: Int): Data<CustomBannerResponse?>

    /**
     * 查询自定义模块
     */
    @POST("api/live/customConfig/selectAllCustomConfig")
    suspend fun queryCustomModule(): Data<QueryCustomModuleResponse?>

    /**
     * 查询IM签名
     */
    @POST(
        "api/live/user/auth/getImSign"
    )
    suspend fun querySign(): Data<SignResponse?>

    companion object {
        // These are share-type strings, but share() takes shareObject as a plain String, so its
        // signature does not restrict callers to these values.
        const val SHARE_TYPE_LIVE = "live"
        const val SHARE_TYPE_COMMODITY = "item"
        const val SHARE_TYPE_STORE = "store"

        const val BANNER_HOME = 0
        const val TYPE_ADVERTISEMENT_HOME = 1
        const val TYPE_ADVERTISEMENT_STARTUP = 2

        // Holds the cached implementation that every get() caller shares, and stays null until
        // get() first runs.
        private var instance: GlobalApi? = null

        // Calls ApiManager.get().create only while instance is null, so later calls reuse the
        // stored proxy. The !! holds because the branch assigns instance whenever it was null.
        fun get(): GlobalApi {
            if (instance == null) {
                instance = ApiManager.get().create(GlobalApi::class.java)
            }
            return instance!!
        }

    }
}
