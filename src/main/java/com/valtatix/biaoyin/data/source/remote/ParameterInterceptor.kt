/*
 * Rewrites outgoing requests before they are sent. Every request gets app, device, trace and token
 * headers; POST requests with a body then get a new body. Form and other bodies become a form
 * holding data (the old parameters as text) and token, plus an MD5 sign when the path contains
 * /sign/. Multipart bodies keep their parts and gain data and token parts. Requests that are not
 * POST, or have no body, keep their body and only gain headers.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.versionCode
import com.valtatix.biaoyin.extension.versionName
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.EncryptUtils
import com.valtatix.biaoyin.util.MiaoXiLog

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import org.json.JSONObject

/**
 * 接口请求统一拦截
 * 包括对接口请求[Request]添加头部、token以及对部分特殊的接口添加加密参数值
 */
class ParameterInterceptor : Interceptor {

    companion object {

        private val TAG = ParameterInterceptor::class.java.simpleName

        // 判断是否是 POST 请求
        private const val POST = "POST"

        /**
         * Matched anywhere in the full URL path, ignoring case, so /api/Sign/pay also turns
         * signing on.
         */
        private const val PATH_SIGN = "/sign/"

    }

    /**
     * Appended last to the text that sign hashes, after data, token and the random digit.
     */
    private val pk =
        "YOUR_SIGN_KEY"

    /**
     * Headers are set on the builder first. A later builder.post replaces only the body, so those
     * headers survive.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        checkLogin(request.url)

        val path = request.url.toUrl().path
        val isSign = path.contains(PATH_SIGN, true)

        val method = request.method

        val builder = request.newBuilder()

        addHeaderParams(builder)

        val body = request.body
        // Compared exactly with "POST"; any other method skips all body rewriting.
        if (body != null && POST == method) {
            if (body is FormBody) {
                // 处理 FormBody 形式的 POST 请求（x-www-form-urlencoded）
                onPostFormBody(body, builder, isSign)
            } else if (body is MultipartBody) {
                // 处理 MultipartBody 形式的 POST 请求（multipart/form-data）
                onPostMultipartBody(body, builder)
            } else {
                // 处理其他类型的 POST 请求
                val content = bodyToString(body)
                // Covers @Body payloads and bodiless Retrofit POSTs. The raw text is used as is
                // and is not parsed as JSON.
                processParams(content, builder, isSign)
                MiaoXiLog.d(TAG, "[Post:Other] Http body content: $content")
            }
        }

        return chain.proceed(builder.build())
    }


    /**
     * Only logs the URL; the request is neither checked nor changed.
     */
    private fun checkLogin(url: HttpUrl) {
        MiaoXiLog.d("HttpUrl: $url")
    }

    /**
     * 为所有请求添加公共参数
     *
     * @param builder [Request]
     */
    private fun addHeaderParams(builder: Request.Builder) {
        // header() replaces any header of the same name already on the request, so these values
        // override ones set earlier.
        builder.header("tzsource", App.config().source())
        builder.header("tzexpansionType", App.config().expansionType())
        builder.header("Metadata", App.metadata)
        builder.header("DeviceId", App.deviceId)
        builder.header("AppVersion", App.context.versionName())
        builder.header("AppVersionCode", App.context.versionCode().toString())
        builder.header("qtraceid", App.traceId)
        builder.header("appSource", "3")

        // 用户Token信息
        val token = UserManager.get().getToken()
        // With an empty token, no Token header is sent, yet the body rewriters still add a token
        // field.
        if (token.isNotEmpty()) {
            builder.header("Token", token)
        }
    }

    /**
     * Rebuilds the form as a JSON object of strings, so page=2 becomes {"page":"2"}. An empty form
     * gives {}.
     */
    private fun onPostFormBody(body: FormBody, builder: Request.Builder, isSign: Boolean) {
        val oldParamJson = JSONObject()

        val paramsSize = body.size
        if (paramsSize > 0) {
            for (i in 0 until paramsSize) {
                // Names and values stay URL-encoded. A repeated name keeps only its last value,
                // because put overwrites.
                oldParamJson.put(body.encodedName(i), body.encodedValue(i))
            }
        }

         val content =  oldParamJson.toString()
         processParams(content, builder, isSign)
         MiaoXiLog.d(TAG, "[Post:FormBody] Http body content: $oldParamJson")
    }


    /**
     * Copies the original parts in order into a new multipart/form-data body, which gets a fresh
     * boundary, then appends data and token. No sign is added, even on /sign/ paths.
     */
    private fun onPostMultipartBody(body: MultipartBody, builder: Request.Builder) {
        val parts = body.parts

        val bodyBuilder = MultipartBody.Builder()
        bodyBuilder.setType(MultipartBody.FORM)

        for (part: MultipartBody.Part in parts) {
            bodyBuilder.addPart(part)
        }

        // 用户Token信息
        val token = UserManager.get().getToken()
        // 添加公共的请求参数
        bodyBuilder.addFormDataPart("data", "")
        bodyBuilder.addFormDataPart("token", token)


        builder.post(bodyBuilder.build())
        MiaoXiLog.d(TAG, "[Post:MultipartBody] Http body content: $bodyBuilder")
    }


    /**
     * Drops the original body and posts a form of data and token, plus sign when isSign is set.
     * The content type becomes form-urlencoded.
     */
    private fun processParams(json: String, builder: Request.Builder, isSign: Boolean) {
        val bodyBuilder: FormBody.Builder = FormBody.Builder()
        bodyBuilder.add("data", json)

        // 用户Token信息
        val token = UserManager.get().getToken()
        // 添加公共的请求参数
        bodyBuilder.add("token", token)

        if (isSign) {
            bodyBuilder.add("sign", sign(json, token))
        }

        builder.post(bodyBuilder.build())
    }


    /**
     * 计算请求签名：对 data、token、0-9 的随机数与 pk 拼接后取 MD5
     *
     * @param data 请求参数
     * @param token 用户Token
     * @return 签名结果
     */
    private fun sign(data: String, token: String): String {
        // One digit is drawn per call, so the same data and token can give different signs.
        val random = (0..9).random()
        val content = data + token + random + pk
        val sign = EncryptUtils.encryptMD5ToString(content)
        MiaoXiLog.e("随机数：$random")
        MiaoXiLog.e("加密后：$sign")
        return sign
    }

    /**
     * 将 [RequestBody] 转为 [String] 类型
     *
     * @param body [RequestBody]
     * @return [String]
     */
    private fun bodyToString(body: RequestBody): String {
        // On any error, this logs and returns an empty string, and the request still proceeds.
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Throwable) {
            e.printStackTrace()
            MiaoXiLog.e(TAG, "RequestBody to string error. ${e.message}")
            ""
        }
    }

}
