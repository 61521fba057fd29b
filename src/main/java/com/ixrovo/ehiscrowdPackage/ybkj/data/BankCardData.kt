/*
 * Holds one bound bank card as nullable strings: card number, phone and identity number, the
 * account holder's name, the opening bank and its codes, province and city names with codes, and
 * the bind and update times.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every property defaults to null, so an empty instance can be built, and extending BaseData lets
 * it travel in the BaseExchangeModel extra that BaseFragment sends and reads.
 */
data class BankCardData(

        var bankCardId: String? = null,

        /**
         * id
         */
        var crowdUserId: String? = null,
        /**
         * 卡号
         */
        var cardNum: String? = null,
        /**
         * 手机号
         */
        var phone: String? = null,
        /**
         * 身份证号
         */
        var identityNum: String? = null,
        /**
         * 开户姓名
         */
        var name: String? = null,
        /**
         * 开户银行
         */
        var openBank: String? = null,
        /**
         * 开户银行编码
         */
        var openBankCode: String? = null,
        /**
         * 银行卡tms编码id
         */
        var tmsBankId: String? = null,
        /**
         * 省名称
         */
        var provinceName: String? = null,
        /**
         * 省编码
         */
        var provinceCode: String? = null,
        /**
         * 市名称
         */
        var cityName: String? = null,
        /**
         * 市编码
         */
        var cityCode: String? = null,
        /**
         * 银行卡绑定时间(注册时间)
         */
        var createTime: String? = null,
        /**
         * 修改时间
         */
        var updateTime: String? = null

) : BaseData()
