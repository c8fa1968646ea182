/*
 * Stands in for a generated GlideApp: with returns Glide.with's RequestManager for the context.
 */
package com.valtatix.biaoyin.data.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 代替 Glide 注解处理器生成的 GlideApp（本工程不运行注解处理器）：直接交给 Glide。
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
