/*
 * Declares a view model that adds nothing to AppViewModel.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel

class LivePlaybackViewModel : AppViewModel()
