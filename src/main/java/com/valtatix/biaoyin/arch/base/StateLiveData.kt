/*
 * MutableLiveData with a separate state LiveData for posting LiveDataState values.
 */
package com.valtatix.biaoyin.arch.base

import androidx.lifecycle.MutableLiveData

class StateLiveData<T>() : MutableLiveData<T>() {
    val state = MutableLiveData<LiveDataState>()

    fun postState(s: LiveDataState) {
        state.postValue(s)
    }
}
