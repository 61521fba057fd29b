/*
 * Callback that reports a focus change on a search-related view, with the view and its new focus
 * state.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.seach;

import android.view.View;

public interface OnSearchFocusListener {
    void searchFocusChange(View v, boolean hasFocus);
}
