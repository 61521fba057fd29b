/*
 * Lets callers start activities, with or without a result, and reach the underlying BaseActivity.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.base;

import android.content.Intent;

public interface BaseContext {
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent,int requestCode);
    BaseActivity getContext();
    
}
