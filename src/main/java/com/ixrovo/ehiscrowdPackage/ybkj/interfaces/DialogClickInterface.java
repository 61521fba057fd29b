/*
 * Callbacks for a dialog's yes, no and back actions.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

public interface DialogClickInterface {

    void onYesBtnClick();

    void onNoBtnClick();

    void onBackBtnClick();
}
