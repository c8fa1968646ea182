// Stand-in for the shop's backend: SMS codes, login, the member's profile, addresses, real-name records, messages,
// the member centre (team, energy, earnings) and withdrawals.
package stub.server

import com.google.gson.JsonObject

/**
 * Maps each request path to a handler that reads request fields, looks up or changes JSON records
 * in the db collections, and fails with a message when the input is rejected. Login, changing the
 * mobile and binding a withdrawal account call checkCode, which compares the code against the one
 * stored in srv.codes for that mobile, so getVerificationCode must come first. Login finds the
 * member or creates one with newMember, refuses disabled members and returns the member with a new
 * token. The withdrawable balance is the account balance minus this member's non-shop withdrawals
 * whose withDrawStatus is 0 or more, so withdraw lowers it as soon as a withdrawal is recorded.
 */
internal fun memberRoutes(): Map<String, Handler> = mapOf(
    "api/member/verification/getVerificationCode" to {
        if (!s("mobile").matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
        srv.codes[s("mobile")] = (100000 + (Math.random() * 900000).toInt()).toString()
        null
    },
    "api/member/login/loginByMobileAndVerificationCode" to {
        checkCode(s("mobile"), s("code"))
        val m = db.all("members").firstOrNull { it.s("mobile") == s("mobile") } ?: newMember(s("mobile"), null)
        login(m)
    },
    "api/member/login/loginAPPByWxCode" to {
        if (s("code").isEmpty()) fail("微信授权失败")
        // A logged-in member without WeChat binds it; otherwise the WeChat user logs in, or is a new member.
        val wx = obj("openid" to s("code"), "unionid" to "union-${s("code")}", "nickname" to "微信用户",
            "headimgurl" to "${srv.baseUrl}files/avatar/wx-${s("code")}.png", "sex" to "0", "type" to "app")
        val m = db.all("members").firstOrNull { it.o("wxExt")?.s("openid") == s("code") }
            ?: meOrNull?.takeIf { it.o("wxExt") == null }?.also { it["wxExt"] = wx }
            ?: newMember(null, wx)
        login(m)
    },
    "api/member/auth/member/getUserInfoByToken" to { obj("member" to user(me, token)) },
    "api/member/login/logout" to { token?.let { srv.sessions.remove(it) }; null },
    "api/member/auth/member/setMobile" to {
        checkCode(s("mobile"), s("code"))
        if (db.all("members").any { it.s("mobile") == s("mobile") && it.l("id") != mid }) fail("该手机号已绑定其他账号")
        me["mobile"] = s("mobile"); me["virtual"] = false
        obj("member" to user(me, token))
    },
    "api/member/auth/member/updateMobile" to {
        if (s("oldMobile") != me.s("mobile")) fail("原手机号不正确")
        checkCode(s("oldMobile"), s("oldCode"))
        checkCode(s("mobile"), s("code"))
        if (db.all("members").any { it.s("mobile") == s("mobile") }) fail("该手机号已被使用")
        me["mobile"] = s("mobile")
        obj("member" to user(me, token))
    },
    "api/member/auth/member/update/frdInviteId" to {
        val inviter = db.byId("members", l("frdInviteId"))?.takeIf { it.l("id") != mid } ?: fail("邀请码不存在")
        me["frdInviteId"] = inviter.l("id")
        obj("member" to user(me, token))
    },
    "api/member/login/getMemberById" to { obj("member" to user(need(l("memberId"), "members", "用户"))) },
    "api/member/auth/member/getMemberByIdOrMobileStr" to {
        val key = s("midOrMobileStr")
        val m = db.all("members").firstOrNull { it.s("mobile") == key || it.s("id") == key } ?: fail("用户不存在")
        obj("simpleMember" to user(m))
    },
    "api/member/auth/member/updateMember" to {
        listOf("nickName", "avatar", "weiXin", "sex").filter { data.has(it) }.forEach { me[it] = s(it) }
        obj("member" to user(me, token))
    },

    // 收货地址
    "api/member/auth/member/addOrUpdateMemberAddress" to {
        val given = data.deepCopy().apply { this["mid"] = mid }
        val old = db.all("addresses").firstOrNull { it.l("id") == given.l("id") && it.l("mid") == mid }
        val address = if (old != null) old.apply { given.entrySet().forEach { add(it.key, it.value) } } else db.add("addresses", given)
        val mine = db.all("addresses").filter { it.l("mid") == mid }
        if (mine.size == 1) address["defaultValue"] = 1
        if (address.i("defaultValue") == 1) mine.filter { it !== address }.forEach { it["defaultValue"] = 0 }
        obj("memberAddress" to address)
    },
    "api/member/auth/member/searchMemberAddressByMemberId" to {
        obj("memberAddress" to db.all("addresses").filter { it.l("mid") == mid }.sortedByDescending { it.i("defaultValue") })
    },
    "api/member/auth/member/deleteMemberAddressById" to { db.remove("addresses") { it.l("id") == l("addressId") && it.l("mid") == mid }; null },
    "api/member/auth/member/updateMemberDefaultAddress" to {
        val mine = db.all("addresses").filter { it.l("mid") == mid }
        if (mine.none { it.l("id") == l("memberAddressId") }) fail("地址不存在")
        mine.forEach { it["defaultValue"] = if (it.l("id") == l("memberAddressId")) 1 else 0 }
        null
    },

    // 实名认证
    "api/member/auth/verified/queryMemberVerified" to { obj("list" to slice(db.all("verifieds").filter { it.l("mid") == mid })) },
    "api/member/auth/verified/add" to {
        if (s("name").isEmpty() || s("identityCard").length !in setOf(15, 18)) fail("姓名或身份证号不正确")
        val first = db.all("verifieds").none { it.l("mid") == mid }
        val v = db.add("verifieds", obj("mid" to mid, "createTime" to now(), "defaultStatus" to if (first) 1 else 0,
            "name" to s("name"), "identityCard" to s("identityCard"), "positiveUrl" to s("positiveUrl"), "negativeUrl" to s("negativeUrl")))
        obj("memberVerifiedId" to v.l("id"))
    },
    "api/member/auth/verified/setMemberVerifiedDefaultStatus" to {
        val mine = db.all("verifieds").filter { it.l("mid") == mid }
        if (mine.none { it.l("id") == l("memberVerifiedId") }) fail("认证信息不存在")
        mine.forEach { it["defaultStatus"] = if (it.l("id") == l("memberVerifiedId")) 1 else 0 }
        null
    },
    "api/member/auth/verified/sign/getFaceCheckMsg" to {
        val sign = obj("apiVersion" to "1.0.0", "orderNo" to db.number("FACE"), "nonce" to java.util.UUID.randomUUID().toString().replace("-", ""),
            "faceId" to "face${mid}${now()}", "sign" to Integer.toHexString(now().hashCode()))
        me["faceSign"] = sign
        sign
    },
    "api/member/auth/verified/faceCheck" to {
        val sign = me.o("faceSign") ?: fail("请先获取人脸识别签名")
        if (sign.s("orderNo") != s("orderNo") || sign.s("nonce") != s("nonce")) fail("人脸识别信息不匹配")
        if (s("name").isEmpty() || s("identityCard").isEmpty()) fail("姓名或身份证号不正确")
        me["verified"] = true
        me.remove("faceSign")
        null
    },

    // 消息
    "api/member/auth/message/queryMessageByType" to {
        page(db.all("messages").filter { (it.l("mid") == mid || it.l("mid") == 0L) && it.s("msgType") == s("msgType") }
            .sortedByDescending { it.l("createTime") })
    },

    // 会员中心
    "api/member/auth/center/statistics" to {
        account().deepCopy().apply {
            this["supplierStatus"] = db.all("suppliers").firstOrNull { it.l("mid") == mid }?.i("status") ?: -1
            this["balance"] = balance()
        }
    },
    "api/member/auth/center/countEveryLevelByFrdInviteId" to {
        val team = db.all("members").filter { it.l("frdInviteId") == l("frdInviteId") }
        val anchors = team.count { it.i("level") >= 10 }
        obj("totalDirectNum" to team.size, "otherCount" to team.count { it.i("level") < 10 },
            "shortNumToBY" to maxOf(0, db.root.o("config")!!.i("upgradeDirectNum") - anchors),
            "levelCount" to team.groupBy { it.i("level") }.map { obj("level" to it.key, "count" to it.value.size) })
    },
    "api/member/auth/center/findMyDirectByLevel" to {
        page(db.all("members").filter { it.l("frdInviteId") == l("frdInviteId") && (i("level") == 0 || it.i("level") == i("level")) }
            .map { user(it).without("token", "wxExt", "inviter") })
    },
    "api/member/auth/center/listAllowanceContributions" to {
        val mine = db.all("energies").filter { it.l("mid") == mid }
        page(mine.map { it.without("mid") }).apply {
            this["currentMonthAllowance"] = mine.sumOf { it.l("allowance") }
            this["currentMonthIncome"] = account().d("monthEnergyIncome")
            this["minusNext"] = 0
        }
    },
    "api/member/auth/center/listAllowanceDetailByMidAndSourceMid" to {
        obj("fansList" to db.all("energyItems").filter { it.l("mid") == mid && it.l("sourceMid") == l("sourceMid") })
    },
    "api/member/auth/withdrawOrder/allowanceIncome" to {
        obj("sumComMemAllowanceVOList" to db.all("energyIncomes").filter { it.l("mid") == mid })
    },
    "api/member/auth/withdrawOrder/preFundInComeList" to { page(revenues("prepare")) },
    "api/member/auth/withdrawOrder/queryComOrderCommissionInComeList" to { page(revenues("order")) },
    "api/member/auth/withdrawOrder/queryMemOrderCommissionInComeList" to { page(revenues("invite")) },

    // 提现
    "api/member/auth/withdrawOrder/getMemberPresentInfo" to { obj("memberPresentInfo" to me.o("presentInfo")) },
    "api/member/auth/withdrawOrder/sign/addMemberPresentInfo" to {
        checkCode(me.s("mobile"), s("verificationCode"))
        if (s("name").isEmpty() || s("bankcardNo").isEmpty()) fail("请填写支付宝姓名和账号")
        me["presentInfo"] = obj("id" to mid, "mid" to mid, "supplierId" to 0, "amount" to 0, "name" to s("name"), "bankcardNo" to s("bankcardNo"),
            "payOrganization" to "支付宝", "mobile" to me.s("mobile"), "createTime" to now(), "changeState" to 0, "withDrawStatus" to 0, "withdrawOrderNo" to "")
        null
    },
    "api/member/auth/withdrawOrder/queryWithdrawableAmount" to {
        account().deepCopy().apply {
            this["withdrawinfoStatus"] = if (me.o("presentInfo") != null) 1 else 0
            this["withdrawableAmount"] = balance()
        }
    },
    "api/member/auth/withdrawOrder/queryMemberWithdrawalRecord" to {
        page(db.all("withdrawals").filter { it.l("mid") == mid && it.l("supplierId") == 0L }.sortedByDescending { it.l("createTime") })
            .apply { this["depositReturnRecordList"] = db.all("depositReturns").filter { r -> db.all("suppliers").any { it.l("id") == r.l("supplierId") && it.l("mid") == mid } } }
    },
    "api/member/auth/withdrawOrder/sign/apply" to {
        val info = me.o("presentInfo") ?: fail("请先绑定提现账户")
        withdraw(d("withDrawPrice"), balance(), 0L, info)
    },
)

internal fun Call.checkCode(mobile: String, code: String) {
    if (code.isEmpty() || srv.codes[mobile] != code) fail("验证码错误")
}

private fun Call.newMember(mobile: String?, wx: JsonObject?): JsonObject = db.add("members", obj(
    "nickName" to (wx?.s("nickname") ?: "用户${mobile!!.takeLast(4)}"), "avatar" to (wx?.s("headimgurl") ?: "${srv.baseUrl}files/avatar/new.png"),
    "mobile" to mobile, "weiXin" to null, "supplier" to false, "verified" to false, "canPayOneYuanOrder" to false, "enabled" to true,
    "virtual" to (mobile == null), "level" to 1, "videoLevel" to 0, "frdInviteId" to null, "createTime" to now(), "wxExt" to wx,
    "account" to obj("balance" to 0.0, "estimatedCommission" to 0.0, "monthEstimatedCommission" to 0.0, "willArrivalAccount" to 0.0,
        "calArrivalAccount" to 0.0, "totalAllowance" to 0, "fundtransTax" to 0.0, "monthEnergyIncome" to 0.0)))

private fun Call.login(m: JsonObject): JsonObject {
    if (!m.b("enabled")) fail("账号已被禁用")
    return obj("member" to user(m, srv.newToken(m.l("id"))))
}

/** A member as the app's User; the token only for the member's own answers. */
internal fun Call.user(m: JsonObject, token: String? = null): JsonObject = m.without("account", "presentInfo", "faceSign").apply {
    this["token"] = token ?: ""
    this["supplier"] = db.all("suppliers").any { it.l("mid") == m.l("id") && it.i("status") == 3 }
    db.byId("members", m.l("frdInviteId"))?.let { this["inviter"] = it.without("account", "presentInfo", "faceSign", "wxExt") }
}

private fun Call.account(): JsonObject = me.o("account") ?: obj().also { me["account"] = it }

/** Settled earnings less what was withdrawn. */
private fun Call.balance(): Double =
    money(account().d("balance") - db.all("withdrawals").filter { it.l("mid") == mid && it.l("supplierId") == 0L && it.i("withDrawStatus") >= 0 }.sumOf { it.d("amount") })

private fun Call.revenues(kind: String) =
    db.all("revenues").filter { it.l("mid") == mid && it.s("kind") == kind }.sortedByDescending { it.l("createTime") }.map { it.without("kind") }

/** Records a withdrawal under review; the amount leaves the balance at once. */
internal fun Call.withdraw(amount: Double, balance: Double, supplierId: Long, info: JsonObject): Any? {
    if (amount <= 0) fail("请输入提现金额")
    if (amount > balance) fail("可提现金额不足")
    db.add("withdrawals", obj("mid" to mid, "supplierId" to supplierId, "amount" to amount, "name" to info.s("name"),
        "bankcardNo" to info.s("bankcardNo"), "bankName" to "支付宝", "mobile" to me.s("mobile"), "identityCard" to "", "payOrganization" to "支付宝",
        "createTime" to now(), "changeState" to 0, "withDrawStatus" to 0, "withdrawOrderNo" to db.number("W")))
    return null
}
