/*
 * Models a push notification, built either empty, from user, title and content, or from a string
 * map of server fields. The map constructor normalises values through the private getString and
 * getLong helpers and keeps the whole map in ex, which getType, ipType and showDetails read later.
 * toString turns the object into JSON with Gson.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import android.text.TextUtils
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import java.text.NumberFormat

class PushMessage() : BaseMessage(0, ""){
    var id: String? = null
    var userId: String? = null
    var title: String? = null
    var content: String? = null
    /**
     * Backs isRead: 0 means unread and any nonzero value reads as read, while the setter only ever
     * writes 0 or 1.
     */
    var readCode: Int = 0
    // if read this
    var isRead: Boolean
        get() = readCode != 0
        set(read) {
            readCode = if (read) 1 else 0
        }
    /**
     * Defaults to the creation time in milliseconds; the map constructor overwrites it only when
     * createTime is non-empty.
     */
    var time = System.currentTimeMillis()

    var dna: String? = null

    var category: String? = null

    var app: String? = null

    var smode: Int = 0

    var badge: Int = 0

    var sound: String? = null

    var channelId: String? = null
    var ex: Map<String, String>? = null

    constructor(userId: String, title: String, content: String) : this() {
        this.userId = userId
        this.title = title
        this.content = content
    }

    constructor(data: Map<String, String>) : this() {
        this.id = getString(data["id"])
        this.userId = getString(data["userId"])
        this.title = getString(data["msgTitle"])
        this.content = getString(data["msgBody"])
        // Any isRead value other than exactly "N", including a missing key, marks the message
        // read.
        this.isRead = data["isRead"] != "N"
        if (!TextUtils.isEmpty(getString(data["createTime"])))
            // A non-numeric createTime such as "2.5" makes parseLong throw NumberFormatException
            // out of the constructor.
            this.time = getLong(data["createTime"])
        this.ex = data
    }

    fun getType(): String? {
        return this.ex?.get("msgType")
    }

    val ipType: Boolean
        get() = getBoolean(ex?.get("lpType"))

    val showDetails: Boolean
        get() = getBoolean(ex?.get("notify"))

    /**
     * Null becomes "" and other values use toString, except that Double and Float go through the
     * default locale's NumberFormat, so 1234.5 may come out as "1,234.5".
     */
    private fun getString(a: Any?): String {
        if (a == null) {
            return ""
        } else if (a is Double) {
            return NumberFormat.getInstance().format(a)
        } else if (a is Float) {
            return NumberFormat.getInstance().format(a.toDouble())
        } else {
            return a.toString()
        }
    }

    /**
     * Returns 0 for null or unsupported types, truncates Numbers (3.9 becomes 3) and parses
     * Strings strictly.
     */
    private fun getLong(a: Any?): Long {
        if (a == null) {
            return 0
        } else if (a is Number) {
            return a.toLong()
        } else if (a is String) {
            return java.lang.Long.parseLong(a)
        } else {
            return 0
        }
    }

    /**
     * Lower-cases strings before comparing, so "Y" and "TRUE" count as true; every other value
     * gives false.
     */
    private fun getBoolean(a: Any?): Boolean {
        if (a == null) {
            return false
        } else if (a is Boolean) {
            return a
        } else if (a is String) {
            val s = a.toLowerCase()
            return s == "y" || s == "true"
        }

        return false
    }


    override fun toString(): String{
        // Creates a new Gson on each call and serialises the stored fields, such as readCode and
        // ex.
        return Gson().toJson(this);
    }
}
