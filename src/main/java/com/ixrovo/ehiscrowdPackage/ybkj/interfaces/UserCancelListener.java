/*
 * Single no-argument callback for reporting a user's cancel choice.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

/**
 * 用户点击是否
 */
public interface UserCancelListener {

    void onCancel();
}
