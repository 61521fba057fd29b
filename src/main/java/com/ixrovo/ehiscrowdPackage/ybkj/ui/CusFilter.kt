package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the first [fixedLength] characters of [prefix] (the order number the field starts with)
 * from being edited; text after them may change.
 */
class CusFilter(private val fixedLength: Int, private val prefix: String?) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val fixed = minOf(fixedLength, prefix?.length ?: 0)
        if (dest.isEmpty() || dstart >= fixed) return null
        return dest.subSequence(dstart, dend)
    }
}

/** Drops spaces and other whitespace from typed or pasted text. */
class EditTextInputSpaceFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end)
        return if (text.any { it.isWhitespace() }) text.filterNot { it.isWhitespace() } else null
    }
}
