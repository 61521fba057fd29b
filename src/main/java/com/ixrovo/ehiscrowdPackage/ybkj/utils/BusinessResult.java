/*
 * Turns a server reply, either JSON text or an already parsed BaseResponse, into a success flag
 * and error fields that callers read directly. A reply counts as failed only when its code is
 * neither 10000 nor 200 and its success flag is false. The BaseResponse constructor also accepts a
 * result code of "10000" and additionally records the numeric error code.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse;

import java.net.HttpURLConnection;

public class BusinessResult {

    /**
     * The defaults describe success, so the no-arg constructor, an empty response string, or a
     * JsonSyntaxException all leave the result successful.
     */
    public boolean isSuccess = true;

    public String errorString = "";

    public String errorSubString = "";

    public int errorCode = 0;

    public BusinessResult() {
    }

    public BusinessResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public BusinessResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            BaseResponse baseResponse = null;
            try {
                baseResponse = new Gson().fromJson(response, BaseResponse.class);
                if (baseResponse == null)
                    isSuccess = false;
                else {
                    // Code "500" with success false fails and copies the message and sub-message.
                    // Code "500" with success true stays successful. The code must be numeric
                    // text.
                    if (Integer.parseInt(baseResponse.getCode()) != 10000 &&
                            Integer.parseInt(baseResponse.getCode()) != HttpURLConnection.HTTP_OK
                            && !baseResponse.getSuccess()) {
                        LogUtil.INSTANCE.d("数据异常!response code:" + baseResponse.getCode());
                        isSuccess = false;
                        errorString = baseResponse.getMessage();
                        errorSubString = baseResponse.getSubMessage();
                        if (Integer.parseInt(baseResponse.getCode()) == 20000)
                            TextUtils.isEmpty(baseResponse.getMessage());
                    } else errorString = "";

                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public BusinessResult(BaseResponse baseResponse) {
        if (baseResponse == null)
            isSuccess = false;
        else {
            if (Integer.parseInt(baseResponse.getCode()) != 10000 &&
                    Integer.parseInt(baseResponse.getCode()) != HttpURLConnection.HTTP_OK
                    && !Integer.toString(10000).equals(baseResponse.getResultCode())
                    && !baseResponse.getSuccess()) {
                LogUtil.INSTANCE.d("数据异常!response code:" + baseResponse.getCode());
                isSuccess = false;
                errorString = baseResponse.getMessage();
                // errorCode is set only here; it stays 0 on success and in the String constructor.
                errorCode = Integer.parseInt(baseResponse.getCode());
                errorSubString = baseResponse.getSubMessage();
                if (Integer.parseInt(baseResponse.getCode()) == 20000)
                    TextUtils.isEmpty(baseResponse.getMessage());
            } else errorString = "";

        }
    }
}
