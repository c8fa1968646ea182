/*
 * An account profile. It is Java-serializable and mapped by Gson, and offers derived checks for
 * login, WeChat binding and the invite code.
 */
package com.valtatix.biaoyin.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class User : Serializable {
    /**
     * Gson maps the JSON key "id" onto userId.
     */
    @SerializedName("id")
    var userId: Long = 0                // 用户ID

    var nickName: String? = null        // 用户昵称
    var weiXin: String? = null          // 用户微信
    var avatar: String? = null          // 用户头像
    var mobile: String? = null          // 手机号
    var supplier: Boolean = false       // 是否商户
    var verified: Boolean = false       // 是否实名认证: false: 未实名，true: 已实名
    var canPayOneYuanOrder: Boolean = false   // 是否可以购买一元订单
    var enabled: Boolean = false       // 账号状态，true：启用，false：禁用
    /**
     * Defaults to true, so a new User counts as virtual until this is changed.
     */
    var virtual: Boolean = true   // 是否虚拟账号，true: 虚拟账号，false：真实账号
    var level: Int? = 0               // 用户等级
    var videoLevel: Int = 0          // 视频会员等级
    var frdInviteId: Long? = null       // 邀请用户ID
    var token: String? = ""         // token
    var createTime: Long? = null      // 创建时间
    var wxExt: WechatUserInfo? = null          // 微信扩展信息
    var inviter: User? = null           // 邀请人信息

    /**
     * Both a null token and an empty token mean logged out. The "" default makes a new User logged
     * out.
     */
    fun isLogin(): Boolean = token?.isNotEmpty() == true
    val isBindWechat: Boolean
        get() = wxExt?.unionid?.isNotEmpty() == true

    val inviteCode: String get() {
        // The invite code is the decimal user id, so 1024 gives "1024". It is "0" before an id is
        // set.
        return userId.toString()
    }

    fun desc(): String {
        // A short four-field summary. toString gives more fields but leaves out the token, wxExt
        // and inviter.
        return "userId=$userId, nickName=$nickName, supplier=$supplier, level=$level"
    }

    override fun toString(): String {
        return "AccountInfo(userId=$userId, nickName=$nickName, weiXin=$weiXin, avatar=$avatar, mobile=$mobile, " +
                "supplier=$supplier, virtual=$virtual, level=$level, frdInviteId=$frdInviteId, createTime=$createTime)"
    }
}
