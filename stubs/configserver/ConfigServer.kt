// Stand-in for the remote config server, which can't be had here: serves the files of a folder
// (the config zips, laid out as "<platform>/<env>/<channel>[_<version>].zip") over HTTP on
// 127.0.0.1. Point the app at it with the system property "blconfig.server" = url.
package configserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ConfigServer(private val root: File) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            exchange.use {
                val file = File(root, it.requestURI.path.trimStart('/')).canonicalFile
                if (it.requestMethod == "GET" && file.isFile && file.path.startsWith(root.canonicalPath)) {
                    it.sendResponseHeaders(200, file.length())
                    file.inputStream().use { input -> input.copyTo(it.responseBody) }
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
