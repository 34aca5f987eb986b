/*
 * Serves static files from a local web folder to clients on the same device through a minimal
 * HTTP/1.1 loop. start binds the socket on its own thread, posts onStarted to the main looper,
 * then accepts until the socket closes, handing each connection to the worker pool. serve reads
 * one request, answers it once and closes the connection. stop closes the socket, which makes the
 * blocked accept throw and end the loop, then interrupts the workers.
 */
package com.quabelio.qckj

import android.os.Handler
import android.os.Looper
import com.common.App
import com.common.utils.File10Utils
import com.common.utils.LogUtil
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Serves the web assets copied to <docs>/web/ on localhost:port, GET only. start reports
 * on the main thread once the socket listens; stop closes it.
 */
class WebServer(private val port: Int) {

    /**
     * Built on first use; the result of getDocDirPath is joined with "web/" by plain string
     * concatenation.
     */
    private val rootDir: File by lazy { File(File10Utils.getDocDirPath(App.context) + "web/") }
    private var serverSocket: ServerSocket? = null
    /**
     * A cached pool gives each concurrent connection its own thread. After stop's shutdownNow it
     * refuses new work, so an instance is started once.
     */
    private val workers = Executors.newCachedThreadPool()

    fun start(onStarted: () -> Unit) {
        Thread {
            try {
                // Bound to loopback only, with a backlog of 50, so other hosts cannot connect. A
                // busy port throws here and is only logged, and onStarted never runs.
                val socket = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
                serverSocket = socket
                LogUtil.e("WebServer started on $port, root=$rootDir")
                Handler(Looper.getMainLooper()).post { onStarted() }
                while (!socket.isClosed) {
                    val client = try {
                        socket.accept()
                    } catch (e: Exception) {
                        break
                    }
                    workers.execute { serve(client) }
                }
            } catch (e: Exception) {
                LogUtil.e("WebServer failed: ${e.message}")
            }
        }.start()
    }

    fun stop() {
        try {
            serverSocket?.close()
        } catch (e: Exception) {
        }
        serverSocket = null
        workers.shutdownNow()
    }

    private fun serve(client: Socket) {
        client.use { socket ->
            val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
            val requestLine = reader.readLine() ?: return
            // Headers are read up to the blank line and not used.
            while (true) {
                val line = reader.readLine() ?: break
                if (line.isEmpty()) break
            }
            val parts = requestLine.split(" ")
            val out = socket.getOutputStream()
            // HEAD and every other method get a 405 with an empty body.
            if (parts.size < 2 || parts[0] != "GET") {
                out.write(header(405, "Method Not Allowed", "text/plain", 0))
                return
            }
            // For example, "/css/a%20b.css?v=2" becomes "/css/a b.css", and "/" becomes
            // "/index.html".
            var path = URLDecoder.decode(parts[1].substringBefore('?'), "UTF-8")
            if (path.endsWith("/")) path += "index.html"
            val file = File(rootDir, path)
            // Paths leaving the web root are refused.
            if (!file.canonicalPath.startsWith(rootDir.canonicalPath) || !file.isFile) {
                out.write(header(404, "Not Found", "text/plain", 0))
                return
            }
            out.write(header(200, "OK", mimeType(file.name), file.length()))
            file.inputStream().use { it.copyTo(out) }
            out.flush()
        }
    }

    /**
     * A Content-Length of 0 means the error answers carry no body.
     */
    private fun header(code: Int, reason: String, type: String, length: Long): ByteArray =
        ("HTTP/1.1 $code $reason\r\nContent-Type: $type\r\nContent-Length: $length\r\n" +
            "Connection: close\r\n\r\n").toByteArray()

    private fun mimeType(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "html", "htm" -> "text/html; charset=utf-8"
        "js" -> "application/javascript"
        "css" -> "text/css"
        "json" -> "application/json"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "svg" -> "image/svg+xml"
        else -> "application/octet-stream"
    }
}
