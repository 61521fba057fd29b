/*
 * Captures the type ArrayList<ConfigData> at runtime so Gson can deserialize a JSON array into
 * that list.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData

class ConfigDataListType : TypeToken<ArrayList<ConfigData>>()
