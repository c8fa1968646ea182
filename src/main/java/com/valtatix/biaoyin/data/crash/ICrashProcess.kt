/*
 * Contract for handling a crash. The @Throws annotation lets Java callers see that implementations
 * may throw.
 */
package com.valtatix.biaoyin.data.crash

interface ICrashProcess {
    @Throws(Exception::class)
    fun onException(thread: Thread, exception: Throwable)
}
