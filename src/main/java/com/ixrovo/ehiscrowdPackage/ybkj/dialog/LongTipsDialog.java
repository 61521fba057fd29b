package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;

/**
 * Dialog for a long text: title, scrolling content and one confirm button.
 */
public class LongTipsDialog extends BaseDialogFragment {

    private String mPositiveBtnTxt;

    public static LongTipsDialog getInstance(Bundle bundle) {
        LongTipsDialog fragment = new LongTipsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        if (getArguments() != null && getArguments().getSerializable(KEY_BUILDER) != null) {
            DialogExchangeModel model = ((DialogExchangeModel.DialogExchangeModelBuilder) getArguments().getSerializable(KEY_BUILDER)).create();
            mPositiveBtnTxt = model.getPostiveText();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_long_tips_layout, container, false);
        view.setOnClickListener(mSpaceClickListener);
        TextView title = view.findViewById(R.id.dialog_long_tips_title);
        TextView content = view.findViewById(R.id.dialog_long_tips_content);
        Button confirm = view.findViewById(R.id.dialog_long_tips_confirm);
        title.setText(mTitleTxt);
        title.setVisibility(TextUtils.isEmpty(mTitleTxt) ? View.GONE : View.VISIBLE);
        content.setText(mContentTxt);
        confirm.setText(TextUtils.isEmpty(mPositiveBtnTxt) ? getString(R.string.ok) : mPositiveBtnTxt);
        confirm.setOnClickListener(v -> {
            dismissSelf();
            if (dialogClickInterface != null) dialogClickInterface.onYesBtnClick();
        });
        return view;
    }
}
