// Stand-in for WeBank's face-verification cloud (App.FACE_HOST, not reachable here): hands out the faceId of a sign the
// shop's server issued, in WeBank's own envelope (code "0", msg, bizSeqNo, result).
package stub.server

import com.google.gson.JsonObject

/** An answer sent as it is, without the shop's envelope. */
class Raw(val json: JsonObject)

internal fun faceRoutes(): Map<String, Handler> = mapOf(
    "api/server/getfaceid" to {
        val seq = db.number("BIZ")
        val sign = db.all("members").firstNotNullOfOrNull { m -> m.o("faceSign")?.takeIf { it.s("orderNo") == s("orderNo") } }
        Raw(when {
            sign == null || sign.s("sign") != s("sign") -> obj("code" to "66660004", "msg" to "签名不合法", "bizSeqNo" to seq)
            s("name").isEmpty() || s("idNo").isEmpty() -> obj("code" to "66660010", "msg" to "姓名或身份证号为空", "bizSeqNo" to seq)
            else -> obj("code" to "0", "msg" to "请求成功", "bizSeqNo" to seq,
                "result" to obj("bizSeqNo" to seq, "orderNo" to s("orderNo"), "faceId" to sign.s("faceId")))
        })
    },
)
