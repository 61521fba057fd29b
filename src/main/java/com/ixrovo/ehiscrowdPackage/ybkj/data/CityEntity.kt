/*
 * Holds one city or region record, with nullable name, code and spelling fields and flags for
 * popular and hidden entries.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every field has a default, so a no-argument call gives null strings and both flags false; data
 * class equality compares all eight fields.
 */
data class CityEntity(
        var regionName: String? = null,   //名称-分类-市编码，如果只返回分类-国际，则传“国际”
        var regionCode: String? = null,   //编码
        var initial: String? = null,   //名称拼写首字母
        var pinyin: String? = null,   //名称拼写
        var acronym: String? = null,   //名称拼写缩写
        var displayName: String? = null,//展示名称：带上省份（北京-北京市，上海-上海市）
        var isPopular: Boolean = false, // 是否为热门城市
        var isHidden: Boolean = false  // 是否隐藏渠道名称
) : BaseData()
