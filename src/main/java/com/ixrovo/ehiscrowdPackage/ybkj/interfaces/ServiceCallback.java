/*
 * Network task callbacks: start receives the URL, success the result string, and failure a
 * NetworkTaskError plus an extra message.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

import com.ixrovo.ehiscrowdPackage.ybkj.utils.NetworkTaskError;

public interface ServiceCallback {

    void onTaskStart(String url);

    void onTaskSuccess(String result);

    void onTaskFail(NetworkTaskError networkTaskError, String extraMessage);

}
