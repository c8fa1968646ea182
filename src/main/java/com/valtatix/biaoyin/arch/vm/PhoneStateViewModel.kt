/*
 * Relays the phone's call state into phoneState. init must run before subscribe; otherwise tm
 * stays null and both subscribe and unsubscribe do nothing.
 */
package com.valtatix.biaoyin.arch.vm

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData

class PhoneStateViewModel: AppViewModel() {

    private var tm: TelephonyManager? = null

    /** 手机状态 */
    val phoneState = SingleLiveData<Int>()

    fun init(context: Context) {
        if (tm == null) {
            // The application context keeps the stored manager from holding an Activity; later
            // init calls reuse the first manager.
            tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
    }

    override fun subscribe() {
        tm?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun unsubscribe() {
        tm?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            super.onCallStateChanged(state, phoneNumber)
            // postValue lets the update come from whatever thread delivers the callback.
            phoneState.postValue(state)
        }
    }
}
