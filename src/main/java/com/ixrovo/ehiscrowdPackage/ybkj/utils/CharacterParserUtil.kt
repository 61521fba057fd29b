package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.icu.text.Transliterator

/**
 * Spells Chinese characters in pinyin (without tones, syllables run together); other characters
 * stay as they are.
 */
class CharacterParserUtil {

    fun getSelling(chs: String): String {
        if (!StringUtils.isChinese(chs)) return chs
        return try {
            Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(chs).replace(" ", "")
        } catch (e: Throwable) {
            chs
        }
    }
}
