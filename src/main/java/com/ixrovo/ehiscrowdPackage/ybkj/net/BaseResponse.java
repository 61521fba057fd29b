package com.ixrovo.ehiscrowdPackage.ybkj.net;

/**
 * Envelope of every API answer: {"code": "20000", "success": true, "message": ..., "result": ...};
 * list answers also carry data, count and totalPage at the top level.
 */
public class BaseResponse<T> {

    /** The code every screen treats as success. */
    public static final String SUCCESS_CODE = "20000";

    private String code;
    private String message;
    private String subMessage;
    private String resultCode;
    private boolean success;
    private T result;
    private T data;
    private int count;
    private int totalPage;

    /** The request succeeded when the server answers with code "20000". */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public String getResultCode() {
        return resultCode;
    }

    /** The JSON "success" flag as the server sent it. */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
