package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.util.MiaoXiLog

/**
 * Defaults only log; ApiExecute calls end after every success or failure.
 * T is only consumed, so an ApiCallback<X?> also serves where an ApiCallback<X> is asked for.
 */
open class ApiCallback<in T> {
    open fun onSuccess(t: T?) {
        MiaoXiLog.d("onSuccess: $t")
    }

    open fun onFailure(code: String?, msg: String?, t: Throwable?) {
        MiaoXiLog.e("onFailure: $code, $msg, $t")
    }

    open fun end() {

    }
}
