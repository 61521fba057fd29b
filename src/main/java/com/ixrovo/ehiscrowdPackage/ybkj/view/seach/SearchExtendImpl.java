/*
 * Contract for a search widget to supply its layout resource and set up its children, then expose
 * its icon, input field and frame container.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.seach;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

public interface SearchExtendImpl {
    public int getLayoutId();

    public void initChildView();

    public ImageView getImageView();

    public EditText getEditText();

    public ViewGroup getSearchFrame();
}
