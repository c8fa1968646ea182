/*
 * Reads and writes Fragment arguments by key and type. The add functions create the Bundle on
 * first use, and each get returns the given default when there are no arguments or no such key.
 */
package com.valtatix.biaoyin.extension

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Fragment 的参数，没有时新建（须在 Fragment 添加到页面之前调用）
 */
private fun Fragment.requireArgs(): Bundle = arguments ?: Bundle().also { arguments = it }

fun Fragment.addStringArgument(key: String, value: String?) = requireArgs().putString(key, value)

fun Fragment.addIntArgument(key: String, value: Int) = requireArgs().putInt(key, value)

fun Fragment.addLongArgument(key: String, value: Long) = requireArgs().putLong(key, value)

fun Fragment.addBooleanArgument(key: String, value: Boolean) = requireArgs().putBoolean(key, value)

fun Fragment.addSerializableArgument(key: String, value: Serializable?) = requireArgs().putSerializable(key, value)

/**
 * A key stored with a null string also yields the default.
 */
fun Fragment.getStringArgument(key: String, default: String = ""): String = arguments?.getString(key) ?: default

/**
 * The Elvis default applies only when arguments is null; a missing key is handled by getInt's own
 * default.
 */
fun Fragment.getIntArgument(key: String, default: Int = 0): Int = arguments?.getInt(key, default) ?: default

fun Fragment.getLongArgument(key: String, default: Long = 0L): Long = arguments?.getLong(key, default) ?: default

fun Fragment.getBooleanArgument(key: String, default: Boolean = false): Boolean =
    arguments?.getBoolean(key, default) ?: default

@Suppress("DEPRECATION")
fun Fragment.getSerializableArgument(key: String): Serializable? = arguments?.getSerializable(key)
