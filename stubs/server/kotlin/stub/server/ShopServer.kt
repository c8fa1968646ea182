// Stand-in for the shop's backend (App.HOST): a plain HTTP server on 127.0.0.1 that answers the app's POST paths with its
// envelope (data.model.Data), keeps what the app writes in memory and serves uploaded files back. Run in-process by the
// tests and by the start command; the seed data comes from stubs/server/seed.json.
package stub.server

import com.google.gson.JsonObject
import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

data class Recorded(val path: String, val fields: Map<String, String>, val headers: Map<String, String>)

/** A file part of a multipart upload. */
class Upload(val name: String, val fileName: String, val bytes: ByteArray)

/** Thrown by a handler: answers success=false with this code and message. */
class Fail(val code: String, message: String) : Exception(message)

typealias Handler = Call.() -> Any?

class ShopServer(private val seed: File = File(System.getProperty("shop.seed", "stubs/server/seed.json"))) {

    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    private val recorded = CopyOnWriteArrayList<Recorded>()
    internal val files = ConcurrentHashMap<String, ByteArray>()
    internal val sessions = ConcurrentHashMap<String, Long>()
    internal val codes = ConcurrentHashMap<String, String>()
    internal lateinit var db: Store
    lateinit var baseUrl: String
        private set

    private val routes: Map<String, Handler> =
        globalRoutes() + memberRoutes() + shopRoutes() + couponRoutes() + orderRoutes() + liveRoutes() + faceRoutes()

    val requests: List<Recorded> get() = recorded.toList()

    fun lastRequest(path: String): Recorded? = recorded.lastOrNull { it.path == path.trimStart('/') }

    /** The verification code last issued to this phone number. */
    fun smsCode(phone: String): String? = codes[phone]

    /** Logs a seeded member in without the SMS round trip; answers the token the app would hold. */
    fun tokenFor(memberId: Long): String = newToken(memberId)

    /** The stored records of one seed collection ("orders", "addresses", "cart" ...), as the server holds them now. */
    fun records(collection: String): List<JsonObject> = db.all(collection)

    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        db = Store(Store.times(seed.readText().replace("{host}", baseUrl)))
        // One worker: handlers change the state one request at a time.
        pool = Executors.newSingleThreadExecutor { Thread(it, "shop-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Throwable) {
                e.printStackTrace()
                send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
        server.start()
        http = server
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    internal fun newToken(memberId: Long): String =
        "tk${memberId}x${Integer.toHexString((Math.random() * Int.MAX_VALUE).toInt())}".also { sessions[it] = memberId }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        if (ex.requestMethod == "GET" && path.startsWith("files/")) {
            val name = path.removePrefix("files/")
            val bytes = files[name] ?: placeholderPng(name)
            return send(ex, 200, contentType(name), bytes)
        }
        val headers = ex.requestHeaders.entries.associate { it.key to (it.value.firstOrNull() ?: "") }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val outer = LinkedHashMap<String, String>()
        val uploads = mutableListOf<Upload>()
        when {
            type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'), outer, uploads)
            type.contains("json") -> outer["data"] = String(body, Charsets.UTF_8)
            else -> String(body, Charsets.UTF_8).split('&').filter { it.isNotEmpty() }.forEach {
                outer[decode(it.substringBefore('='))] = decode(it.substringAfter('=', ""))
            }
        }
        val data = parseData(outer["data"])
        val fields = LinkedHashMap<String, String>()
        data.entrySet().forEach { fields[it.key] = if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
        outer.forEach { (k, v) -> if (k != "data" && !fields.containsKey(k)) fields[k] = v }
        uploads.forEach { fields[it.name] = it.fileName }
        recorded.add(Recorded(path, fields, headers))

        val route = routes[path]
        if (route == null) {
            System.err.println("stub.server: no route for $path")
            return send(ex, 404, "text/plain", "no route: $path".toByteArray())
        }
        val token = headers["Token"]?.takeIf { it.isNotEmpty() } ?: outer["token"]?.takeIf { it.isNotEmpty() }
            ?: data.get("token")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
        val call = Call(path, data, uploads, token, this)
        val answer = try {
            if (path.contains("/auth/")) call.me
            route(call).let {
                if (it is ByteArray) return send(ex, 200, "application/vnd.ms-excel", it)
                if (it is Raw) return send(ex, 200, "application/json;charset=UTF-8", it.json.toString().toByteArray(Charsets.UTF_8))
                envelope(true, null, null, it)
            }
        } catch (f: Fail) {
            envelope(false, f.code, f.message, null)
        }
        send(ex, 200, "application/json;charset=UTF-8", answer.toByteArray(Charsets.UTF_8))
    }

    private fun envelope(success: Boolean, code: String?, msg: String?, data: Any?): String =
        obj("success" to success, "errorCode" to code, "errorMsg" to msg, "debugInfo" to null,
            "timestamp" to System.currentTimeMillis(), "data" to data).toString()

    /** The interceptor sends every request as form field data (a JSON object); form values in it stay URL-encoded. */
    private fun parseData(text: String?): JsonObject {
        if (text.isNullOrBlank()) return JsonObject()
        val json = gson.fromJson(text, JsonElement::class.java)
        if (!json.isJsonObject) return obj("body" to json)
        val o = json.asJsonObject
        val fromForm = o.entrySet().all { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isString }
        if (fromForm) o.entrySet().toList().forEach { o.addProperty(it.key, decode(it.value.asString)) }
        return o
    }

    private fun decode(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: Exception) { s }

    private fun parseMultipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>, uploads: MutableList<Upload>) {
        val latin = String(body, Charsets.ISO_8859_1)
        latin.split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) fields[name] = String(content, Charsets.UTF_8)
            else uploads.add(Upload(name, String(fileName.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), content))
        }
    }

    /** Keeps an upload and answers the URL it is served from. */
    internal fun keep(upload: Upload): String {
        val ext = upload.fileName.substringAfterLast('.', "bin")
        val name = "up/${files.size + 1}.$ext"
        files[name] = upload.bytes
        return baseUrl + "files/" + name
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "mp4" -> "video/mp4"
        "xls" -> "application/vnd.ms-excel"
        else -> "application/octet-stream"
    }

    /** Seed pictures have no file: each name gets a plain square of its own colour. */
    private fun placeholderPng(name: String): ByteArray {
        val img = java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(0x404040 or (name.hashCode() and 0xBFBFBF))
        g.fillRect(0, 0, 240, 240)
        g.dispose()
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "png", out)
        return out.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
