/*
 * States that StateLiveData posts on its state LiveData.
 */
package com.valtatix.biaoyin.arch.base

enum class LiveDataState {
    Idle,
    Loading,
    Success,
    Error,
    Complete
}
