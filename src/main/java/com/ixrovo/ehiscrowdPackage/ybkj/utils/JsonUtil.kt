package com.ixrovo.ehiscrowdPackage.ybkj.utils

/**
 * Pretty-printing of JSON text for the HTTP log.
 */
object JsonUtil {

    /** Indents JSON text by two spaces per level; strings are copied as they are. */
    fun formatJson(json: String): String {
        val sb = StringBuilder()
        var level = 0
        var inString = false
        var i = 0
        while (i < json.length) {
            val c = json[i]
            if (inString) {
                sb.append(c)
                if (c == '\\' && i + 1 < json.length) sb.append(json[++i])
                else if (c == '"') inString = false
            } else when (c) {
                '"' -> { sb.append(c); inString = true }
                '{', '[' -> { sb.append(c).append('\n'); level++; sb.append("  ".repeat(level)) }
                '}', ']' -> { sb.append('\n'); level--; sb.append("  ".repeat(maxOf(level, 0))).append(c) }
                ',' -> { sb.append(c).append('\n').append("  ".repeat(level)) }
                ':' -> sb.append(": ")
                ' ', '\n', '\r', '\t' -> {}
                else -> sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

    /** Turns \uXXXX escapes into the characters they stand for. */
    fun decodeUnicode(text: String): String =
        Regex("\\\\u([0-9a-fA-F]{4})").replace(text) { it.groupValues[1].toInt(16).toChar().toString() }
}
