/*
 * Base ViewModel that exposes the current user's login state and runs API calls in viewModelScope.
 * Both execute overloads run a suspend task that returns Data and record any newer server
 * timestamp. They then send the data or the error code to a callback or to a SingleLiveData. When
 * handleGlobalError is true, an error code that signals an invalid token calls App.exitAndLogin.
 * unsubscribe runs when the ViewModel is cleared.
 */
package com.valtatix.biaoyin.arch.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.ErrorCodeManager
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.ui.user.UserManager

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

open class AppViewModel : ViewModel() {

    protected val userManager by lazy { UserManager.get() }

    fun um() = userManager

    fun isLogin() = userManager.isLogin()

    val isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()

    fun user() = userManager.getUser()

    open fun subscribe() {}

    open fun unsubscribe() {}

    override fun onCleared() {
        super.onCleared()
        unsubscribe()
    }

    fun <T> execute(callback: ApiCallback<T>, handleGlobalError: Boolean = true, task: suspend () -> Data<out T?>) {
        // Gets anything that escapes the try/finally, such as a Throwable that is not an Exception
        // or an error thrown by end(), and reports it as "-2". It then calls end() again.
        val handler = CoroutineExceptionHandler { _, e ->
            callback.onFailure("-2", e.message, e)
            callback.end()
        }
        viewModelScope.launch(handler) {
            try {
                val data = task()
                // Runs before the success check, so error responses also update the timestamp.
                saveServerTimestamp(data.timestamp)
                if (data.success) {
                    callback.onSuccess(data.data)
                } else {
                    if (handleGlobalError) {
                        handleGlobalError(data)
                    }
                    callback.onFailure(data.errorCode, data.errorMsg, null)
                }
            } catch (e: Exception) {
                // Exceptions from the task, onSuccess or onFailure are reported as "-1"; end()
                // then runs in finally.
                callback.onFailure("-1", e.message, e)
            } finally {
                callback.end()
            }
        }
    }

    /**
     * Success posts the data as the value; each failure posts an AppException to liveData.state
     * instead, and no end signal is sent.
     */
    fun <T> execute(liveData: SingleLiveData<T>, handleGlobalError: Boolean = true, api: suspend () -> Data<out T?>) {
        val handler = CoroutineExceptionHandler { _, e ->
            liveData.postState(AppException("-2", e.message, e))
        }
        viewModelScope.launch(handler) {
            try {
                val data = api()
                saveServerTimestamp(data.timestamp)
                if (data.success) {
                    liveData.postValue(data.data)
                } else {
                    if (handleGlobalError) {
                        handleGlobalError(data)
                    }
                    liveData.postState(AppException(data.errorCode, data.errorMsg, null))
                }
            } catch (e: Exception) {
                liveData.postState(AppException("-1", e.message, e))
            }
        }
    }

    private fun handleGlobalError(response: Data<*>) {
        if (ErrorCodeManager.isTokenInvalid(response.errorCode)) {
            onTokenInvalid()
        }
    }

    private fun onTokenInvalid() = App.exitAndLogin("当前登录信息已失效，请重新登录")

    private fun saveServerTimestamp(timestamp: Long) {
        // Keeps only positive, newer values, so this method never moves App.serverTimestamp
        // backwards: with 1000 stored, 900 and 0 are ignored but 1200 is kept.
        if (timestamp > 0L && timestamp > App.serverTimestamp) {
            App.serverTimestamp = timestamp
        }
    }
}
