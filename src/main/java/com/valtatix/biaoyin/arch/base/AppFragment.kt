package com.valtatix.biaoyin.arch.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.util.MiaoXiLog

import java.lang.ref.WeakReference

abstract class AppFragment : Fragment() {

    abstract fun layout(): Int

    lateinit var appContext: Context

    /**
     * Only a weak reference, so a pending callback never keeps a closed activity alive.
     */
    private var weakActivity: WeakReference<AppCompatActivity>? = null

    open fun label(): String = this.javaClass.simpleName

    fun toast(hint: String) {
        if (isAdded) {
            appContext.toast(hint)
        }
    }

    open fun d(content: String) {
        MiaoXiLog.d(label(), content)
    }

    /**
     * Reads the arguments. It runs in onCreate, before the view exists.
     */
    open fun onObtainParams() = Unit

    /**
     * Drops the action when the activity is gone or the fragment is no longer added.
     */
    fun action(action: (AppCompatActivity) -> Unit) {
        weakActivity?.get()?.let {
            if (isAdded) {
                action(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
        // Throws ClassCastException if the host is not an AppCompatActivity.
        weakActivity = WeakReference(context as AppCompatActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onObtainParams()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout(), container, false)
    }
}
