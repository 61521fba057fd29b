/*
 * Callback that receives a search term as a single string.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.seach;

public interface OnSearchListener {
    void search(String wd);
}
