/*
 * Holds a bank card's opening bank, number, province and city names and codes, opening code and
 * bank ID; each field is nullable, defaulting to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class BankCardBody(
    /**
     * 开户行
     */
    val openBank: String? = null,
    /**
     * 银行卡号
     */
    val cardNum: String? = null,
    /**
     * 省名称
     */
    val provinceName: String? = null,
    /**
     * 省编号
     */
    val provinceCode: String? = null,
    /**
     * 市名称
     */
    val cityName: String? = null,
    /**
     * 市编号
     */
    val cityCode: String? = null,
    /**
     * 银行开户编码
     */
    val openBankCode: String? = null,
    /**
     * 银行ID
     */
    val tmsBankId: String? = null
)
