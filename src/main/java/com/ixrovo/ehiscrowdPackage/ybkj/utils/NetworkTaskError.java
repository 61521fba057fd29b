package com.ixrovo.ehiscrowdPackage.ybkj.utils;

/**
 * Failure of a network task, reported through ServiceCallback.onTaskFail.
 */
public class NetworkTaskError {
    public int errorCode;
    public String errorMessage;
}
