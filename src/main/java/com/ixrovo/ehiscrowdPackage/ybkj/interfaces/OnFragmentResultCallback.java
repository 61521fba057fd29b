/*
 * Lets a receiver supply a request code and accept a result delivered as BaseData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public interface OnFragmentResultCallback {

    int setRequestCode();

    void onActivityResult(BaseData pkFrameData);
}
