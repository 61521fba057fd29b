package com.ixrovo.ehiscrowdPackage.ybkj.utils

import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity

/**
 * Orders cities by pinyin (A to Z); entries whose initial is "#" come last.
 */
class PinyinComparator : Comparator<CityEntity> {
    override fun compare(o1: CityEntity, o2: CityEntity): Int {
        val last1 = o1.initial == "#"
        val last2 = o2.initial == "#"
        if (last1 != last2) return if (last1) 1 else -1
        return (o1.pinyin ?: "").compareTo(o2.pinyin ?: "", ignoreCase = true)
    }
}
