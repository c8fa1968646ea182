/*
 * Wraps kotlinx coroutines in shortcut helpers. These cover fire-and-forget launches on
 * GlobalScope, suspending context switches that return the block's result, and a lifecycle-bound
 * async whose result is handed to a block on the main dispatcher. The IO and UI variants only fix
 * the dispatcher and forward to task or with, which apply an optional delay before running the
 * block. LifecycleOwner.async registers a CoroutineLifecycleListener so its Deferred is cancelled
 * on destroy, and ui then awaits that Deferred on Main.
 */
package com.valtatix.biaoyin.extension

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 在指定线程异步执行
 */
fun <T> task(
    delayTimeMillis: Long = 0,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    task: suspend () -> T
) = GlobalScope.launch(dispatcher) {
    // A zero or negative delay skips the delay call, so the block starts as soon as the dispatcher
    // runs it.
    if (delayTimeMillis > 0) {
        delay(delayTimeMillis)
    }
    task()
}

/**
 * 子线程异步执行
 */
fun <T> taskOnIO(delay: Long = 0, task: suspend () -> T) =
    task(delay, Dispatchers.IO, task)

/**
 * 主线程异步执行
 */
fun <T> taskOnUI(delay: Long = 0, task: suspend () -> T) =
    task(delay, Dispatchers.Main, task)

///////////////////////////////////////////////////////////////////////////
// 线程切换
///////////////////////////////////////////////////////////////////////////

/**
 * 在指定线程执行，并等待执行结果
 */
suspend fun <T> with(
    delayTimeMillis: Long = 0,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    task: suspend () -> T
) = withContext(dispatcher) {
    if (delayTimeMillis > 0) {
        delay(delayTimeMillis)
    }
    // The block's value becomes the result of withContext, so callers get T back after suspending.
    task()
}

/**
 * 子线程执行，并等待执行结果
 */
suspend fun <T> withIO(delayTimeMillis: Long = 0, task: suspend () -> T) =
    with(delayTimeMillis, Dispatchers.IO, task)

/**
 * 主线程执行，并等待执行结果
 */
suspend fun <T> withUI(delayTimeMillis: Long = 0, task: suspend () -> T) =
    with(delayTimeMillis, Dispatchers.Main, task)

///////////////////////////////////////////////////////////////////////////
/// Lifecycle 扩展
///////////////////////////////////////////////////////////////////////////

/**
 * 默认在IO线程异步，自动在页面销毁时取消异步
 */
fun <T> LifecycleOwner.async(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    task: suspend () -> T
): Deferred<T> {
    // Because this runs in GlobalScope, the work is not tied to the caller's scope, and only the
    // observer added below cancels it.
    val deferred = GlobalScope.async(dispatcher) {
        task()
    }
    lifecycle.addObserver(
        CoroutineLifecycleListener(
            deferred
        )
    )
    return deferred
}

/**
 * Deferred扩展函数，切换到主线程异步
 */
fun <T> Deferred<T>.ui(block: suspend (T) -> Unit) = GlobalScope.launch(Dispatchers.Main) {
    // If the Deferred was cancelled, await throws CancellationException here and block is never
    // called.
    block(this@ui.await())
}

/**
 * 同 Deferred.ui，Deferred 作为第一个参数传入的写法：ui(async { ... }) { result -> }
 */
@JvmName("uiOf")
fun <T> ui(deferred: Deferred<T>, block: suspend (T) -> Unit) = deferred.ui(block)
