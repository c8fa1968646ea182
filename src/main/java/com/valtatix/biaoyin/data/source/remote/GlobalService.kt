/*
 * Declares the Retrofit endpoints used by GlobalApi; every one is a POST that returns a Call of a
 * Data envelope. Form-encoded methods send their arguments as named fields, and multipart methods
 * send a single prepared part. Nothing is sent until the Call is executed, which GlobalApi does
 * through execute or, in uploadImageSync, through execute(). Retrofit leaves out a field whose
 * value is null, so share called without an activityId sends no activityId field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.upgrade.AppUpgradeInfo
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.UploadImageResult
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface GlobalService {

    // 获取服务器配置
    @FormUrlEncoded
    @POST("api/doc/init")
    fun config(@Field("version") version: String): Call<Data<ConfigResponse?>>

    // 查询im签名
    @POST("api/live/user/auth/getImSign")
    fun querySign(): Call<Data<SignResponse?>>

    // 查询banner
    @FormUrlEncoded
    @POST("api/item/banner/findBannerList")
    fun queryBanner(@Field("platform") platform : Int): Call<Data<HomeBannerResponse?>>

    // 查询直播间自定义模块
    @POST("api/live/customConfig/selectAllCustomConfig")
    fun queryCustomModule(): Call<Data<QueryCustomModuleResponse?>>

    // 查询直播间自定义Banner
    @FormUrlEncoded
    @POST("api/live/customConfig/seleceCustomConfigByType")
    fun queryCustomBanner(@Field("type") type: Int): Call<Data<CustomBannerResponse?>>


    // 查询新版本
    @FormUrlEncoded
    @POST("api/doc/updateAndroid")
    fun checkUpdate(@Field("version") versionName: String): Call<Data<AppUpgradeInfo?>>

    // 获取分销码、海报
    @FormUrlEncoded
    @POST("api/doc/miniProgram/auth/getShareMiniProgramInfo")
    fun share(
        @Field("shareObject") shareObject: String,
        @Field("objectId") objectId: String,
        @Field("activityId") activityId: String?
    ): Call<Data<ShareResponse?>>

    /**
     * Its payload type is non-nullable, unlike the other endpoints.
     */
    @Multipart
    @POST("api/doc/upload")
    fun uploadImage(@Part part: MultipartBody.Part): Call<Data<UploadImageResult>>

    /**
     * The payload is untyped, so callers get no structured result.
     */
    @Multipart
    @POST("api/doc/uploadFileFromApp")
    fun uploadFile(@Part part: MultipartBody.Part): Call<Data<Any?>>

    /**
     * 获取所有的商品类型
     */
    @POST("api/doc/baseInfo/findCategoryFull")
    fun queryAllShopCategory(): Call<Data<QueryAllShopCategoryResponse?>>
}
