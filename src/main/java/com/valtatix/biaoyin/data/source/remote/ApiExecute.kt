/*
 * Runs Retrofit calls asynchronously and sends each outcome to an ApiCallback, calling end after
 * onSuccess or onFailure. executeOriginal passes the raw body through and judges only the HTTP
 * status. execute unwraps the Data envelope and also treats success == false as a failure carrying
 * the server's error code. Both keep the newest server timestamp in App, and when
 * handleGlobalError is on they send a user with an invalid token back to login.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.ErrorCodeManager
import com.valtatix.biaoyin.data.model.Data
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ApiExecute {
    /**
     * The body reaches onSuccess as it is, even a Data whose success flag is false; only a non-2xx
     * status reaches onFailure.
     */
    fun <T> executeOriginal(call: Call<T>, callback: ApiCallback<T>, handleGlobalError: Boolean = true) {
        try {
            call.enqueue(object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    val msg = if (t is SocketTimeoutException) "网络连接超时，请稍后再试" else t.message
                    // Transport failures use code -1 and exceptions from enqueue itself use -2, so
                    // callers can tell them apart from HTTP status codes.
                    callback.onFailure("-1", msg, t)
                    callback.end()
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val data = response.body()
                    // The timestamp and token checks run before the callback, so an invalid token
                    // triggers logout whatever the HTTP status is.
                    if (data is Data<*>) {
                        saveServerTimestamp(data.timestamp)
                        if (handleGlobalError) {
                            handleGlobalError(data)
                        }
                    }
                    if (response.isSuccessful) {
                        callback.onSuccess(data)
                    } else {
                        callback.onFailure(response.code().toString(), response.message(), null)
                    }
                    callback.end()
                }
            })
        } catch (e: Exception) {
            callback.onFailure("-2", e.message, null)
            callback.end()
        }
    }

    fun <T> execute(call: Call<out Data<out T?>>, callback: ApiCallback<T>, handleGlobalError: Boolean = true) {
        // Services declare Data<T> or Data<T?>; either way the payload reaches onSuccess as T?.
        @Suppress("UNCHECKED_CAST") val call = call as Call<Data<T>>
        try {
            call.enqueue(object : Callback<Data<T>> {
                override fun onFailure(call: Call<Data<T>>, t: Throwable) {
                    val msg = if (t is SocketTimeoutException) "网络连接超时，请稍后再试" else t.message
                    callback.onFailure("-1", msg, t)
                    callback.end()
                }

                override fun onResponse(call: Call<Data<T>>, response: Response<Data<T>>) {
                    val data = response.body()
                    // A 2xx response with an empty body falls to the else branch and reports the
                    // HTTP code, for example "200".
                    if (response.isSuccessful && data != null) {
                        saveServerTimestamp(data.timestamp)
                        // The global error check runs only on a failed envelope, and always before
                        // onFailure.
                        if (data.success) {
                            callback.onSuccess(data.data)
                        } else {
                            if (handleGlobalError) {
                                handleGlobalError(data)
                            }
                            callback.onFailure(data.errorCode, data.errorMsg, null)
                        }
                    } else {
                        callback.onFailure(response.code().toString(), response.message(), null)
                    }
                    callback.end()
                }
            })
        } catch (e: Exception) {
            callback.onFailure("-2", e.message, null)
            callback.end()
        }
    }

    internal fun saveServerTimestamp(timestamp: Long) {
        // Keeps the value from going backwards: with App.serverTimestamp at 1000, 900 is ignored
        // and 1200 replaces it; zero or negative values are dropped.
        if (timestamp > 0 && timestamp > App.serverTimestamp) {
            App.serverTimestamp = timestamp
        }
    }

    internal fun handleGlobalError(response: Data<*>) {
        if (ErrorCodeManager.isTokenInvalid(response.errorCode)) {
            onTokenInvalid()
        }
    }

    private fun onTokenInvalid() {
        App.exitAndLogin("当前登录信息已失效，请重新登录")
    }
}
