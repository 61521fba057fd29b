package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseDialogFragment;

/**
 * Progress dialog: a spinner with the builder's content text.
 */
public class ProcessDialogFragment extends BaseDialogFragment {

    public static ProcessDialogFragment getInstance(Bundle bundle) {
        ProcessDialogFragment fragment = new ProcessDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_progress_hud, container, false);
        TextView label = view.findViewById(R.id.hud_label);
        CharSequence text = !TextUtils.isEmpty(mContentTxt) ? mContentTxt : getString(R.string.text_loading);
        label.setText(text);
        return view;
    }
}
