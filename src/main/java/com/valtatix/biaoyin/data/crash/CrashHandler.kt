/*
 * Routes uncaught exceptions from any thread to a supplied ICrashProcess.
 */
package com.valtatix.biaoyin.data.crash

class CrashHandler private constructor(private val crashProcessImpl: ICrashProcess) :
    Thread.UncaughtExceptionHandler {

    /**
     * Constructing the handler installs it as the process-wide default and replaces any earlier
     * one, so apply needs no return value.
     */
    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        crashProcessImpl.onException(thread, exception)
    }

    companion object {
        fun apply(crashProcessImpl: ICrashProcess) {
            CrashHandler(crashProcessImpl)
        }
    }
}
