// Stand-in for the public DNS-over-HTTPS resolvers (JSON API): a plain-HTTP server on loopback
// that answers A queries from its own host table. Point the app at it with the system properties
// "doh.google" / "doh.cloudflare" (e.g. "http://127.0.0.1:<port>").
package doh

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DohServer : AutoCloseable {

    /** host -> IPv4 addresses it resolves to. */
    val hosts = ConcurrentHashMap<String, List<String>>()

    /** Names asked for, in order. */
    val queries = CopyOnWriteArrayList<String>()

    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    val baseUrl: String get() = "http://127.0.0.1:${server.localPort}"

    init {
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                socket.use { serve(it) }
            }
        }, "doh-stand-in").apply { isDaemon = true }.start()
    }

    private fun serve(socket: Socket) {
        socket.soTimeout = 5000
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        val target = reader.readLine()?.split(' ')?.getOrNull(1) ?: return
        val headers = generateSequence { reader.readLine()?.takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val path = target.substringBefore('?')
        val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val (code, body) = when {
            path != "/resolve" && path != "/dns-query" -> 404 to "{}"
            // the JSON form of the Cloudflare endpoint needs this accept header
            path == "/dns-query" && headers["accept"] != "application/dns-json" -> 400 to "{}"
            query["type"] != "A" || query["name"].isNullOrEmpty() -> 400 to "{\"Status\":1}"
            else -> 200 to answer(query.getValue("name").also { queries.add(it) })
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        val out = socket.getOutputStream()
        out.write(("HTTP/1.1 $code ${if (code == 200) "OK" else "Error"}\r\nContent-Type: application/json\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray(Charsets.UTF_8))
        out.write(bytes)
        out.flush()
    }

    private fun answer(name: String): String {
        val ips = hosts[name] ?: return "{\"Status\":3,\"Question\":[{\"name\":\"$name.\",\"type\":1}]}"
        val answers = ips.joinToString(",") { "{\"name\":\"$name.\",\"type\":1,\"TTL\":300,\"data\":\"$it\"}" }
        return "{\"Status\":0,\"Question\":[{\"name\":\"$name.\",\"type\":1}],\"Answer\":[$answers]}"
    }

    override fun close() = server.close()
}
