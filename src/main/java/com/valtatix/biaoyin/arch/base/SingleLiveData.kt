/*
 * MutableLiveData with a separate state LiveData that carries AppException errors.
 */
package com.valtatix.biaoyin.arch.base

import androidx.lifecycle.MutableLiveData

class SingleLiveData<T>() : MutableLiveData<T>() {
    val state = MutableLiveData<AppException>()

    fun postState(e: AppException) {
        state.postValue(e)
    }
}
