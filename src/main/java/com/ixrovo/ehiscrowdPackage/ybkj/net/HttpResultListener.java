package com.ixrovo.ehiscrowdPackage.ybkj.net;

/**
 * Callbacks of one request run through HttpResultProcess: onStart, then onSuccess or onError,
 * then onComplement.
 */
public interface HttpResultListener<T> {

    default void onStart() {
    }

    void onSuccess(T data);

    void onError(String errorStr);

    default void onComplement() {
    }
}
