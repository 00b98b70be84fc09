package com.arthenica.ffmpegkit

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/*
 * Stand-in for ffmpeg-kit (native ffmpeg, not served): a session runs on its own thread and
 * writes its output file, the concatenation of its "-i" input files, to the last argument.
 * Options are taken and not applied; no media is decoded or encoded.
 */

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}

/** State 2 while it runs, then 3 (completed) or 4 (failed). */
class FFmpegSession internal constructor(val arguments: Array<String>) {
    val sessionId: Long = nextId.incrementAndGet()
    @Volatile var state: Int = 1
        internal set
    @Volatile var returnCode: ReturnCode? = null
        internal set
    @Volatile internal var cancelled = false

    private companion object {
        val nextId = AtomicLong()
    }
}

class ReturnCode(val value: Int) {
    companion object {
        const val SUCCESS = 0
        const val CANCEL = 255

        @JvmStatic
        fun isSuccess(returnCode: ReturnCode?): Boolean = returnCode?.value == SUCCESS
    }
}

object FFmpegKit {
    @JvmStatic
    fun executeWithArgumentsAsync(arguments: Array<String>, completeCallback: FFmpegSessionCompleteCallback): FFmpegSession {
        val session = FFmpegSession(arguments)
        FFmpegKitConfig.sessions[session.sessionId] = session
        session.state = 2
        Thread {
            session.returnCode = ReturnCode(run(session))
            session.state = if (ReturnCode.isSuccess(session.returnCode)) 3 else 4
            FFmpegKitConfig.sessions.remove(session.sessionId)
            completeCallback.apply(session)
        }.start()
        return session
    }

    private fun run(session: FFmpegSession): Int {
        val args = session.arguments
        val inputs = args.indices.filter { it > 0 && args[it - 1] == "-i" }.map { File(args[it]) }
        val output = File(args.last())
        return try {
            output.outputStream().use { out ->
                for (input in inputs) {
                    input.inputStream().use { stream ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            if (session.cancelled) return ReturnCode.CANCEL
                            val read = stream.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                        }
                    }
                }
            }
            ReturnCode.SUCCESS
        } catch (e: Exception) {
            1
        }
    }
}

object FFmpegKitConfig {
    internal val sessions = ConcurrentHashMap<Long, FFmpegSession>()

    @JvmStatic
    fun nativeFFmpegCancel(sessionId: Long) {
        sessions[sessionId]?.cancelled = true
    }
}
