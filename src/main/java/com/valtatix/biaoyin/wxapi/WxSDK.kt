/*
 * Wraps the WeChat open SDK behind a lazily created singleton. The first call that needs it
 * registers the app id from App.config() and keeps the resulting IWXAPI, which both entry
 * activities later read to dispatch callbacks. Login and every share method first go through
 * checkApp, which registers on demand and stops with a toast when WeChat is missing. They then
 * build a SendAuth or SendMessageToWX request and send it. Results arrive later in the entry
 * activities, not as return values here.
 */
package com.valtatix.biaoyin.wxapi

import android.content.Context
import android.graphics.Bitmap
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.isMainThread
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信
 */
class WxSDK private constructor() {
    companion object {
        /** 微信分享小程序 */
        const val TYPE_WECHAT_MINI_PROGRAM = -1
        /** 微信扫一扫分享 */
        const val TYPE_WECHAT_QR_CODE = -2
        /** 复制链接 */
        const val TYPE_COPY_LINK = -3

        /** 分享到微信好友 */
        const val TYPE_WECHAT_SESSION: Int = SendMessageToWX.Req.WXSceneSession
        /** 分享到微信朋友圈 */
        const val TYPE_WECHAT_TIMELINE: Int = SendMessageToWX.Req.WXSceneTimeline
        /** 收藏 */
        const val TYPE_WECHAT_FAVORITE: Int = SendMessageToWX.Req.WXSceneFavorite

        private const val HINT_NOT_FOUND_WX_APP = "您还没安装微信,请下载微信后再试!"

        /**
         * Created on the first get call and then reused; nothing here clears it, so a registered
         * api persists for the process.
         */
        private var instance: WxSDK? = null

        fun get(): WxSDK {
            var get: WxSDK? = instance
            if (null == get) {
                get = WxSDK()
                instance = get
            }
            return get
        }
    }

    /** 微信API */
    var api: IWXAPI? = null
        private set

    /** 注册微信 */
    fun register(context: Context) {
        val debug = !App.debug
        val appId = App.config().wechatAppId()
        // Created with the configured app id; registerApp then registers that same id with WeChat
        // before any request is sent.
        api = WXAPIFactory.createWXAPI(context, appId, debug)
        api?.registerApp(appId)
    }

    /** 登录 */
    fun login(context: Context) {
        if (checkApp(context)) {
            val req = SendAuth.Req()
            // snsapi_userinfo asks for profile permission; WeChat echoes state back in the
            // response, though WXEntryActivity does not check it.
            req.scope = "snsapi_userinfo"
            req.state = "wx_app_miaoxi"
            api?.sendReq(req)
        }
    }

    /** 分享文本 */
    fun shareText(context: Context, title: String, content: String, desc: String, type: Int) {
        if (checkApp(context)) {
            //初始化一个WXTextObject对象，填写分享的文本内容
            val textObject = WXTextObject()
            textObject.text = content
            val msg = WXMediaMessage()
            msg.mediaObject = textObject
            msg.title = title
            msg.description = desc
            val req = SendMessageToWX.Req()
            // The transaction tag is echoed back in the response; the prefix plus the current
            // millisecond count keeps calls from sharing an id, e.g. "text" followed by that
            // number.
            req.transaction = "text" + System.currentTimeMillis()
            req.message = msg
            req.scene = type
            api?.sendReq(req)
        }
    }

    /** 分享链接&网页 */
    fun shareLink(context: Context, title: String, desc: String, url: String, type: Int, bitmap: Bitmap? = null) {
        if (checkApp(context)) {
            //初始化WXWebpageObject，填写URL
            val webPage = WXWebpageObject()
            webPage.webpageUrl = url
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            val webPageMsg = WXMediaMessage(webPage)
            webPageMsg.title = title
            webPageMsg.description = desc
            // The thumbnail is optional; when a bitmap is given it is JPEG-encoded at quality 75
            // into thumbData.
            if (null != bitmap) {
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos)
                webPageMsg.thumbData = baos.toByteArray()
            }
            val req = SendMessageToWX.Req()
            req.transaction = "webpage" + System.currentTimeMillis()
            req.message = webPageMsg
            req.scene = type
            api?.sendReq(req)
        }
    }

    /** 分享小程序 */
    fun shareMiniProgram(context: Context, title: String, desc: String, userName: String, path: String, bitmap: Bitmap) {
        if (checkApp(context)) {
            //初始化 miniProgramObj
            val miniProgramObj = WXMiniProgramObject()
            // The fallback page used where the mini program cannot be opened is the app's home
            // URL.
            miniProgramObj.webpageUrl = App.config().homeUrl()
            //正式版:0，测试版:1，体验版:2
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            //小程序原始id
            miniProgramObj.userName = userName
            //小程序页面路径
            miniProgramObj.path = path
            //小程序新建一个消息对象
            val miniProgramMsg = WXMediaMessage(miniProgramObj)
            //小程序消息title
            miniProgramMsg.title = title
            //小程序消息desc
            miniProgramMsg.description = desc
            //小程序缩略图
            val os = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the 80 quality hint; the thumbnail's size
            // depends only on the bitmap's dimensions.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, os)
            miniProgramMsg.thumbData = os.toByteArray()
            val req = SendMessageToWX.Req()
            req.transaction = "miniProgram" + System.currentTimeMillis()
            req.message = miniProgramMsg
            //小程序场景:WXSceneSession
            req.scene = SendMessageToWX.Req.WXSceneSession
            api?.sendReq(req)
        }
    }

    /** 分享图片 */
    fun shareImage(context: Context, title: String, desc: String, image: Bitmap, type: Int) {
        if (checkApp(context)) {
            // The bitmap goes straight into the image object; unlike shareLink, no thumbnail is
            // set here.
            val wxImage = WXImageObject(image)
            val msg = WXMediaMessage()
            msg.mediaObject = wxImage
            msg.title = title
            msg.description = desc
            val req = SendMessageToWX.Req()
            req.transaction = "img" + System.currentTimeMillis()
            req.message = msg
            req.scene = type
            api?.sendReq(req)
        }
    }

    /** 分享图片(图片路径) */
    fun shareImage(context: Context, title: String, desc: String, image: String, type: Int) {
        if (checkApp(context)) {
            val wxImage = WXImageObject()
            wxImage.setImagePath(image)
            val msg = WXMediaMessage()
            msg.mediaObject = wxImage
            msg.title = title
            msg.description = desc
            val req = SendMessageToWX.Req()
            req.transaction = "img" + System.currentTimeMillis()
            req.message = msg
            req.scene = type
            // The !! cannot fail here, because checkApp only returns true after it has
            // dereferenced api itself.
            api!!.sendReq(req)
        }
    }

    /** 分享文件 */
    fun shareFile(context: Context, title: String, desc: String, file: String, type: Int = TYPE_WECHAT_SESSION) {
        if (checkApp(context)) {
            val webPage = WXFileObject()
            //设置文件路径
            webPage.setFilePath(file)
            //用WXFileObject对象初始化一个WXMediaMessage对象
            val msg = WXMediaMessage()
            msg.mediaObject = webPage
            msg.title = title
            msg.description = desc
            val req = SendMessageToWX.Req()
            // Same tag scheme as the other shares, with a "file" prefix; the scene defaults to a
            // chat when no type is passed.
            req.transaction = "file" + System.currentTimeMillis()
            req.message = msg
            req.scene = type
            api!!.sendReq(req)
        }
    }

    /**
     * Called at the start of every public send method, because it both guarantees api is set and
     * checks that WeChat is installed.
     */
    private fun checkApp(context: Context): Boolean {
        if (null == api) {
            // Lazy registration lets callers share or log in without calling register first, using
            // whatever context they pass.
            register(context)
        }
        // 检测如果没有安装微信提示
        if (!api!!.isWXAppInstalled) {
            // A toast needs the main thread, so an off-main caller posts the same message through
            // taskOnUI; either way false is returned at once.
            if (isMainThread()) toast(context, HINT_NOT_FOUND_WX_APP)
            else taskOnUI { toast(context, HINT_NOT_FOUND_WX_APP) }
            return false
        }
        return true
    }
}
