/*
 * Observes a lifecycle and cancels the given Deferred on ON_DESTROY; LifecycleOwner.async
 * registers one listener for each call.
 */
package com.valtatix.biaoyin.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Deferred

/**
 * @Description: 监听生命周期，当页面销毁时，自动取消异步协程
 */
class CoroutineLifecycleListener(private val deferred: Deferred<*>):LifecycleObserver{

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine(){
        deferred.apply {
            // A Deferred that is already cancelled is left alone.
            if (!isCancelled)
                cancel()
        }
    }
}
