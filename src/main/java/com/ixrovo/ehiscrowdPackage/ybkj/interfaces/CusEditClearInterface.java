/*
 * Callbacks a custom text input uses to report text changes, focus changes and clearing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

/**
 *
 *
 * 自定义editText 抽离的回调
 *
 *
 */
public interface CusEditClearInterface {

    void onTextChanged(CharSequence charSequence);
    void focusChangeCallBack(boolean hasFocus);
    void clearCallBack();

}
