// Stand-in for Xiaomi MiPush (MiPush_SDK_Client, a manual download, not served): registration answers at once with a
// register id, sent as the SDK's broadcast to the app's PushMessageReceiver (declared in the manifest for
// com.xiaomi.mipush.RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.Serializable
import java.util.UUID

class MiPushMessage : Serializable

data class MiPushCommandMessage(
    val command: String?,
    val commandArguments: List<String>?,
    val resultCode: Long,
    val reason: String?
) : Serializable

object MiPushClient {
    const val COMMAND_REGISTER = "register"
    internal const val ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE"
    internal const val KEY_COMMAND = "key_command"

    @JvmStatic
    fun registerPush(context: Context, appID: String?, appKey: String?) {
        // The register id is derived from the package name and appID, so it is the same on every
        // call, unlike MiPush, whose register id comes from Xiaomi's server.
        val regId = UUID.nameUUIDFromBytes("mipush:${context.packageName}:$appID".toByteArray()).toString()
        val message = MiPushCommandMessage(COMMAND_REGISTER, arrayListOf(regId), 0L, null)
        context.sendBroadcast(Intent(ACTION).setPackage(context.packageName).putExtra(KEY_COMMAND, message))
    }
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val command = intent?.getSerializableExtra(MiPushClient.KEY_COMMAND) as? MiPushCommandMessage ?: return
        if (command.command == MiPushClient.COMMAND_REGISTER) onReceiveRegisterResult(context, command)
    }

    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}

    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}

    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}

    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
}
