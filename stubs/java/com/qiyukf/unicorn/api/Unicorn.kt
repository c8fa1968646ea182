// Stand-in for Qiyu customer service (com.qiyukf.unicorn:unicorn, not served; a cloud service): its options, user
// info and consult source, kept as given. With no service to reach, opening the service screen only keeps what was opened.
package com.qiyukf.unicorn.api

import android.content.Context
import android.graphics.Bitmap
import com.netease.nimlib.sdk.StatusBarNotificationConfig

interface ImageLoaderListener {
    fun onLoadComplete(bitmap: Bitmap)
}

interface UnicornImageLoader {
    fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap?
    fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?)
}

class UICustomization {
    var titleCenter = false
    var avatarShape = 1
    var leftAvatar: String? = null
    var rightAvatar: String? = null
}

class YSFOptions {
    var statusBarNotificationConfig: StatusBarNotificationConfig? = null
    var uiCustomization: UICustomization? = null
}

class YSFUserInfo {
    var userId: String? = null
    var data: String? = null
}

class ConsultSource(val uri: String?, val title: String?, val custom: String?) {
    var groupId = 0L
    var robotId = 0L
    var robotFirst = false
}

object Unicorn {
    private var options: YSFOptions? = null
    private var userInfo: YSFUserInfo? = null
    private var imageLoader: UnicornImageLoader? = null

    @JvmStatic
    fun init(context: Context, appKey: String?, options: YSFOptions?, imageLoader: UnicornImageLoader?): Boolean {
        this.options = options
        this.imageLoader = imageLoader
        return true
    }

    @JvmStatic
    fun updateOptions(options: YSFOptions?) {
        this.options = options
    }

    @JvmStatic
    fun setUserInfo(userInfo: YSFUserInfo?): Boolean {
        this.userInfo = userInfo
        return true
    }

    /** The consultation the app last opened, by its title (the stand-in shows no service screen of its own). */
    var opened: Pair<String?, ConsultSource?>? = null
        private set

    @JvmStatic
    fun openServiceActivity(context: Context, title: String?, source: ConsultSource?) {
        opened = title to source
    }

    @JvmStatic
    fun logout() {
        userInfo = null
    }
}
