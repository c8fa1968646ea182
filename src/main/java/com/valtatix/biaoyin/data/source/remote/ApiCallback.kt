package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.util.MiaoXiLog

/**
 * Defaults only log; ApiExecute calls end after every success or failure.
 */
open class ApiCallback<T> {
    open fun onSuccess(t: T?) {
        MiaoXiLog.d("onSuccess: $t")
    }

    open fun onFailure(code: String?, msg: String?, t: Throwable?) {
        MiaoXiLog.e("onFailure: $code, $msg, $t")
    }

    open fun end() {

    }
}
