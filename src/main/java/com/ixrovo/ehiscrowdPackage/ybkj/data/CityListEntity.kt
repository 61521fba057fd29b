package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * 城市相关的数据存储类
 */
data class CityListEntity (
    val historyCityList: List<CityEntity>? = null,  //历史城市
    val hotCityList: List<CityEntity>? = null,      //热门城市
    var commonCityList: List<CityEntity>? = null    //完整城市列表
) : BaseData()
