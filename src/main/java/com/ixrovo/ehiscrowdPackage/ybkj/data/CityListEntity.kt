package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * 城市相关的数据存储类
 */
data class CityListEntity (
    val historyCityList: MutableList<CityEntity>? = null,  //历史城市
    val hotCityList: MutableList<CityEntity>? = null,      //热门城市
    var commonCityList: MutableList<CityEntity>? = null    //完整城市列表
) : BaseData()
