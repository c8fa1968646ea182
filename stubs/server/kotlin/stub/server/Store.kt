// Stand-in for the shop's backend: the in-memory state (seed collections as JSON records), JSON helpers and the
// request context that handlers run in.
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

internal val gson = Gson()

fun tree(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    else -> gson.toJsonTree(v)
}

fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, tree(it.second)) } }

operator fun JsonObject.set(key: String, value: Any?) = add(key, tree(value))

fun JsonObject.s(k: String): String = get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
fun JsonObject.l(k: String): Long = s(k).toDoubleOrNull()?.toLong() ?: 0L
fun JsonObject.i(k: String): Int = l(k).toInt()
fun JsonObject.d(k: String): Double = s(k).toDoubleOrNull() ?: 0.0
fun JsonObject.b(k: String): Boolean = s(k) == "true" || s(k) == "1"
fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.a(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
fun JsonObject.objs(k: String): List<JsonObject> = a(k).filter { it.isJsonObject }.map { it.asJsonObject }

/** A copy without the keys the app does not read (owner ids, secrets kept beside a record). */
fun JsonObject.without(vararg keys: String) = deepCopy().apply { keys.forEach { remove(it) } }

fun now() = System.currentTimeMillis()
fun day(time: Long = now()): String = SimpleDateFormat("yyyyMMdd").format(Date(time))
fun money(v: Double) = Math.round(v * 100) / 100.0

class Store(text: String) {
    val root: JsonObject = gson.fromJson(text, JsonObject::class.java)
    private var serial = 1000L

    fun all(name: String): List<JsonObject> = root.objs(name)
    fun byId(name: String, id: Long): JsonObject? = all(name).firstOrNull { it.l("id") == id }
    fun add(name: String, o: JsonObject): JsonObject {
        if (o.l("id") == 0L) o["id"] = (all(name).maxOfOrNull { it.l("id") } ?: 0L) + 1
        root.a(name).add(o)
        return o
    }
    fun remove(name: String, test: (JsonObject) -> Boolean) {
        val list = root.a(name)
        list.filter { it.isJsonObject && test(it.asJsonObject) }.forEach { list.remove(it) }
    }
    companion object {
        /** Seed times are written relative to the start: "{now}", "{now-3600}" (seconds) become epoch milliseconds. */
        fun times(text: String) = Regex("\"\\{now([+-]\\d+)?\\}\"").replace(text) {
            (now() + (it.groupValues[1].toLongOrNull() ?: 0L) * 1000).toString()
        }
    }

    /** Order, sub-order and other numbers the server hands out. */
    fun number(prefix: String) = prefix + day() + (++serial)
}

/** One request: its path, its fields (the JSON object in form field data), its uploads and its caller. */
class Call(val path: String, val data: JsonObject, val files: List<Upload>, val token: String?, val srv: ShopServer) {
    val db get() = srv.db
    val meOrNull: JsonObject? by lazy { token?.let { srv.sessions[it] }?.let { db.byId("members", it) } }
    val me: JsonObject get() = meOrNull ?: throw Fail("CE-005", "登录信息已失效，请重新登录")
    val mid: Long get() = me.l("id")

    fun s(k: String) = data.s(k)
    fun l(k: String) = data.l(k)
    fun i(k: String) = data.i(k)
    fun d(k: String) = data.d(k)
    fun b(k: String) = data.b(k)
    fun o(k: String): JsonObject = data.o(k) ?: JsonObject()
    fun ids(k: String): List<Long> = data.a(k).map { it.asLong }

    fun fail(msg: String, code: String = "E-001"): Nothing = throw Fail(code, msg)
    fun need(id: Long, name: String, what: String): JsonObject = db.byId(name, id) ?: fail("${what}不存在")

    val pageNo get() = maxOf(1, i("page"))
    val pageSize get() = if (i("pageSize") > 0) i("pageSize") else 10
    fun <T> slice(list: List<T>): List<T> = list.drop((pageNo - 1) * pageSize).take(pageSize)
    /** The app's paged shape (Page and the *ListResponse classes): itemsPerPage, page, total, list. */
    fun page(list: List<Any>) = obj("itemsPerPage" to pageSize, "page" to pageNo, "total" to list.size, "list" to slice(list))

    /** My shop (the supplier record whose mid is the caller). */
    val shop: JsonObject get() = db.all("suppliers").firstOrNull { it.l("mid") == mid } ?: fail("您还没有店铺")
}
