/*
 * Builds OkHttp clients and Retrofit service proxies for the app's API. create binds a service
 * interface to App.HOST by default, parses JSON with Gson and uses okhttp(). That client adds
 * ParameterInterceptor unless told not to and logs full bodies only in debug builds.
 * uploadOkHttpClient has no interceptors.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App

import com.google.gson.Gson
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiManager {

    companion object {

        private val TIME_UNIT = TimeUnit.SECONDS
        private const val TIMEOUT_CONNECT = 10L
        private const val TIMEOUT_READ = 10L

        private var instance: ApiManager? = null

        fun get(): ApiManager {
            // Creates the instance on the first call and reuses it afterwards.
            return instance ?: ApiManager().also {
                instance = it
            }
        }
    }

    fun uploadOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT * 30, TIME_UNIT)
                .readTimeout(TIMEOUT_CONNECT * 30, TIME_UNIT)
                .writeTimeout(TIMEOUT_CONNECT * 30, TIME_UNIT)
                .retryOnConnectionFailure(false)
                .build()
    }

    fun okhttp(useParameterInterceptor: Boolean = true): OkHttpClient {

        val okHttpBuilder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TIME_UNIT)
                .readTimeout(TIMEOUT_CONNECT, TIME_UNIT)
                .writeTimeout(TIMEOUT_CONNECT, TIME_UNIT)
                .retryOnConnectionFailure(false)

        if (useParameterInterceptor) {
            okHttpBuilder.addInterceptor(ParameterInterceptor())
        }

        // Added after ParameterInterceptor, so the logged request includes whatever that
        // interceptor changed.
        if (App.debug) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpBuilder.addInterceptor(interceptor)
        }

        // Requests bypass any system proxy setting.
        okHttpBuilder.proxy(Proxy.NO_PROXY)

        return okHttpBuilder.build()
    }

    fun <T> create(clazz: Class<T>, baseUrl: String = App.HOST,
                   okHttpClient: OkHttpClient = okhttp()): T {

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .validateEagerly(true)
                .build()
                .create(clazz)
    }
}
