/*
 * Loads the city picker's data on a worker thread, builds a letter index with history and popular
 * sections, and filters the list by search text. getCityList must run first, because it fills the
 * LiveData and a private cache that filterData either restores from or searches. checkRules
 * decides whether one city matches the text. filterData edits the lists inside the object
 * cityListData already holds and republishes that same object through filterCityListData, so both
 * LiveData share one instance.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityListEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CharacterParserUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.PinyinComparator
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import java.util.Locale
import kotlin.concurrent.thread

/**
 * desc:选择城市
 */
class SelectCityViewModel : BaseViewModel() {

    private val _cityListData = MutableLiveData<CityListEntity>()
    val cityListData: LiveData<CityListEntity> = _cityListData

    /**
     * After each filterData call, this emits the same CityListEntity instance that cityListData
     * holds.
     */
    private val _filterCityListData = MutableLiveData<CityListEntity>()
    val filterCityListData: LiveData<CityListEntity> = _filterCityListData

    private val _selectCityData = MutableLiveData<CityEntity>()
    val selectCityData: LiveData<CityEntity> = _selectCityData

    private val _letterData = MutableLiveData<List<String>>()
    val letterData: LiveData<List<String>> = _letterData

    /**
     * Holds separate copies of the loaded lists, since the live lists are cleared during a search;
     * filterData restores from and searches this copy.
     */
    private var cacheCityListData: CityListEntity? = null

    fun getCityList() {
        // This is set with value before the thread starts, so the call must come from the main
        // thread; the worker later clears it with postValue.
        loadingStatus.value = LoadingStatus(true)

        thread {
            //城市数据
            val cityStr = FileUtil.readFromAssets(AppApplication.context, "cityList.json")
            //历史选择数据
            val cityHistoryStr = SharePreferencesUtil.getString("cityHistoryListInfos_update", "")
            var cityHistoryEntity = mutableListOf<CityEntity>()
            if (cityHistoryStr.isNotEmpty()) {
                val type = object : TypeToken<List<CityEntity>>() {
                }.type
                // A non-empty stored string is parsed as a JSON array of CityEntity; an empty one
                // leaves the history list empty.
                cityHistoryEntity = Gson().fromJson(cityHistoryStr, type)
            }

            val type = object : TypeToken<List<CityEntity>>() {
            }.type

            //所有数据
            val cityEntityList = Gson().fromJson<List<CityEntity>>(cityStr, type)
            //拼音字母集合
            val spellList = mutableListOf<String>()
            //常用城市数据
            val hotCityList = mutableListOf<CityEntity>()
            //所有数据
            val allCityList = mutableListOf<CityEntity>()

            // Hidden cities are left out of both lists, but their initial still goes into the
            // letter index.
            cityEntityList.forEach { cityItem ->
                //拼音字母集合
                cityItem.initial?.let {
                    spellList.add(it)
                }
                //常用城市数据
                if (cityItem.isPopular && !cityItem.isHidden) {
                    hotCityList.add(cityItem)
                }
                //所有数据
                if (!cityItem.isHidden) {
                    allCityList.add(cityItem)
                }
            }

            // For example, initials [B, A, B] become [A, B]. With hot and history cities present,
            // the prepends below give [历史, 热门, A, B], and allCityList gets header entries in the
            // same order, because history is inserted at index 0 last.
            val charList = spellList.distinct().toMutableList()
            //字母排序
            charList.sort()
            //热门城市插入
            if (hotCityList.isNotEmpty()) {
                val welCome = CityEntity(regionName = "热门城市", initial = "热门城市")
                charList.add(0, "热门")
                allCityList.add(0, welCome)
            }
            //历史数据插入
            if (cityHistoryEntity.isNotEmpty()) {
                val welCome = CityEntity(regionName = "历史城市", initial = "历史城市")
                charList.add(0, "历史")
                allCityList.add(0, welCome)
            }
            _letterData.postValue(charList)

            //过滤完成的城市列表
            val cityListEntity = CityListEntity(cityHistoryEntity, hotCityList, allCityList)

            //保存一份数据
            val cacheHistoryList = mutableListOf<CityEntity>()
            // The copies are needed because filterData clears and refills the lists inside the
            // posted entity in place; sharing them would empty the cache too.
            val cacheHotList = mutableListOf<CityEntity>()
            val cacheCommonList = mutableListOf<CityEntity>()
            cacheCommonList.addAll(allCityList)
            cacheHistoryList.addAll(cityHistoryEntity)
            cacheHotList.addAll(hotCityList)
            cacheCityListData = CityListEntity(cacheHistoryList, cacheHotList, cacheCommonList)

            // This is posted after the cache is set, so an observer reacting to the list can
            // already filter.
            _cityListData.postValue(cityListEntity)
            loadingStatus.postValue(LoadingStatus(false))
        }
    }

    fun filterData(content: String?) {
        try {
            // Null or empty text refills each live list from the cache in place and keeps the same
            // entity instance. Before getCityList finishes, the cache or the live value is null,
            // so nothing is restored.
            if (content.isNullOrEmpty()) {
                cacheCityListData?.apply {
                    historyCityList?.let {
                        _cityListData.value?.historyCityList?.apply {
                            clear()
                            addAll(it)
                        }
                    }
                }
                cacheCityListData?.apply {
                    hotCityList?.let {
                        _cityListData.value?.hotCityList?.apply {
                            clear()
                            addAll(it)
                        }
                    }
                }
                cacheCityListData?.apply {
                    commonCityList?.let {
                        _cityListData.value?.commonCityList?.apply {
                            clear()
                            addAll(it)
                        }
                    }
                }

            } else {
                // Only the cached common list is searched, so a history city can match only if the
                // same city is also in that list.
                val tempList = mutableListOf<CityEntity>()
                cacheCityListData?.commonCityList?.forEach {
                    // The inserted section headers carry their titles in initial.
                    if ("历史城市" != it.initial && "热门城市" != it.initial) {
                        if (checkRules(content, it)) {
                            tempList.add(it)
                        }
                    }
                }
                // A match leaves only the common list filled, sorted by PinyinComparator; no match
                // leaves all three lists empty.
                if (tempList.isNotEmpty()) {
                    //按照A,B,C,D排序
                    tempList.sortWith(PinyinComparator())
                    _cityListData.value?.commonCityList?.clear()
                    _cityListData.value?.historyCityList?.clear()
                    _cityListData.value?.hotCityList?.clear()
                    _cityListData.value?.commonCityList?.addAll(tempList)
                } else {
                    _cityListData.value?.commonCityList?.clear()
                    _cityListData.value?.historyCityList?.clear()
                    _cityListData.value?.hotCityList?.clear()
                }
            }
            // Setting value requires the main thread. It publishes the very instance held by
            // cityListData, which is null if loading has not finished.
            _filterCityListData.value = _cityListData.value
        } catch (e: Exception) {
            // Any exception, such as a null field reached by !! in checkRules, is only printed;
            // the lists stay unchanged and filterCityListData is not updated.
            e.printStackTrace()
        }
    }


    /**
     * Chinese input matches when regionName contains it. Other input is converted to its spelling
     * with CharacterParserUtil and matches on one of three rules: the uppercased pinyin starts
     * with the uppercased spelling, the initial equals the input ignoring case (b matches B), or
     * the acronym equals the uppercased spelling. The acronym itself is not uppercased, so only an
     * acronym stored in uppercase can match.
     */
    private fun checkRules(filterStr: String?, data: CityEntity): Boolean {
        val filterPinyin = data.pinyin
        val filterText = data.regionName
        val filterAcronym = data.acronym
        val filterTags = data.initial
        //中文过滤
        return if (StringUtils.isChinese(filterStr)) {
            filterStr != null && filterText!!.contains(filterStr)
        } else {
            filterStr?.let {
                val characterParser = CharacterParserUtil()
                (filterPinyin!!.uppercase(Locale.ENGLISH).startsWith(
                    characterParser.getSelling(it).uppercase(Locale.ENGLISH)
                )
                        || filterTags!!.uppercase(Locale.ENGLISH) == it.uppercase(Locale.ENGLISH)
                        || filterAcronym == characterParser
                    .getSelling(it).uppercase(Locale.ENGLISH))
            } ?: false
        }
    }

    fun getSelectCity() {
        // The city chosen last, as SelectCityActivity saved it; null when none was chosen yet.
        val cityStr = SharePreferencesUtil.getString("SELECT_CITY_KEY", "")
        // A non-empty string is parsed as one CityEntity JSON object. It is set with value, so
        // this must be called from the main thread.
        _selectCityData.value = if (cityStr.isNotEmpty()) Gson().fromJson(cityStr, CityEntity::class.java) else null
    }
}
