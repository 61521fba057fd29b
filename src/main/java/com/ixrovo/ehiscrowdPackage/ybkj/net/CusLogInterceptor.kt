/*
 * OkHttp interceptor that writes each request and its response to a Logger, in the detail chosen
 * by level. NONE passes the call straight through. BASIC logs only the request line and the status
 * line with elapsed time. HEADERS adds the headers, and BODY adds text bodies. Request bodies are
 * read by writing them into a separate buffer and response bodies by peeking, so the call still
 * gets its full body.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Logs each request and response line by line, in OkHttp's logging format ("--> POST url",
 * headers, body, "--> END POST", "<-- 200 OK url (12ms)", ..., "<-- END HTTP"), which HttpLogger
 * reads.
 */
class CusLogInterceptor(private val logger: Logger) : Interceptor {

    enum class Level { NONE, BASIC, HEADERS, BODY }

    interface Logger {
        fun log(message: String)
    }

    /**
     * Volatile, so a level set from another thread is seen by later calls. Each intercept reads it
     * once, so one call logs at a single level throughout.
     */
    @Volatile
    private var level = Level.NONE

    fun level(level: Level): CusLogInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val level = this.level
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        val logBody = level == Level.BODY
        val logHeaders = logBody || level == Level.HEADERS
        val body = request.body

        // At BASIC the byte count follows the line, for example "--> POST url (42-byte body)". A
        // count of -1 means the length is unknown.
        logger.log("--> ${request.method} ${request.url}" + if (!logHeaders && body != null) " (${body.contentLength()}-byte body)" else "")
        if (logHeaders) {
            // Content-Type is taken from the body, since it may not be among the request headers
            // yet.
            body?.contentType()?.let { logger.log("Content-Type: $it") }
            request.headers.forEach { (name, value) -> logger.log("$name: $value") }
            if (!logBody || body == null) {
                logger.log("--> END ${request.method}")
            } else if (body.contentType()?.type == "multipart" || body.isOneShot() || body.isDuplex()) {
                logger.log("--> END ${request.method} (binary ${body.contentLength()}-byte body omitted)")
            } else {
                val buffer = Buffer()
                body.writeTo(buffer)
                // Decoded as UTF-8 whatever charset the body declares.
                logger.log(buffer.readUtf8())
                logger.log("--> END ${request.method} (${body.contentLength()}-byte body)")
            }
        }

        // The timing covers only the rest of the chain and the network round trip, not the request
        // logging above.
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            // Rethrown so the caller still sees the failure after it is logged.
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        logger.log("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        if (logHeaders) {
            response.headers.forEach { (name, value) -> logger.log("$name: $value") }
            val responseBody = response.body
            if (!logBody || responseBody == null) {
                logger.log("<-- END HTTP")
            } else if (response.header("Content-Encoding", "identity") != "identity") {
                logger.log("<-- END HTTP (encoded body omitted)")
            } else {
                // peekBody copies the body without consuming it, so the caller can still read it.
                // Long.MAX_VALUE means the whole body is copied into memory.
                val text = response.peekBody(Long.MAX_VALUE).string()
                if (text.isNotEmpty()) logger.log(text)
                // The count is of characters in the decoded string, not bytes.
                logger.log("<-- END HTTP (${text.length}-char body)")
            }
        }
        return response
    }
}
