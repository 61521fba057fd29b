/*
 * Shows a dialog with an optional icon, title and content and up to three actions: confirm, cancel
 * and a back image button. Each action dismisses the dialog and then reports to the click
 * interface. onCreate pulls the icon, button texts and click interface from a serialized builder
 * in the arguments. onCreateView hides every optional part whose value is missing, taking title,
 * content and gravity from fields inherited from BaseDialogFragment.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;
import com.wiseapm.agent.android.harvest.crash.CrashTrail;

public class VerticalDialog extends BaseDialogFragment {

    private ImageView mIconView;
    private TextView mDlgTitle, mDlgContent;
    /**
     * -1 means no icon, and onCreateView then hides the image view.
     */
    private int iconResId = -1;
    protected String mPositiveBtnTxt;
    protected String mNegativeBtnTxt;

    private View.OnClickListener mPositiveListener;

    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mBackListener;

    private Button mBtnConfirm, mBtnCancel;
    private ImageButton mBtnBack;


    /**
     * The bundle should carry a DialogExchangeModel.DialogExchangeModelBuilder under the key
     * "BaseDialogFragment"; onCreate casts it and calls create.
     */
    public static VerticalDialog getInstance(Bundle bundle) {
        VerticalDialog fragment = new VerticalDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        if (getArguments() != null) {
            // The model is rebuilt from the arguments on each creation, so its values return when
            // the fragment is recreated with the same bundle.
            DialogExchangeModel exchangeBean = ((DialogExchangeModel.DialogExchangeModelBuilder) getArguments().getSerializable("BaseDialogFragment")).create();
            if (exchangeBean != null) {
                iconResId = exchangeBean.getIconResId();
                mPositiveBtnTxt = exchangeBean.getPostiveText();
                mNegativeBtnTxt = exchangeBean.getNegativeText();
                this.dialogClickInterface = exchangeBean.getClickInterface();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View btnView = inflater.inflate(R.layout.dialog_vertical_layout, container, false);
        // Taps anywhere on the root view go to the inherited mSpaceClickListener.
        btnView.setOnClickListener(mSpaceClickListener);

        mDlgContent = btnView.findViewById(R.id.dialog_vertical_content_text);
        mDlgTitle = btnView.findViewById(R.id.dialog_vertical_title_text);
        mIconView = btnView.findViewById(R.id.dialog_vertical_img);
        // Any icon id other than -1 is shown; a model that gives -1 leaves the image hidden.
        if (iconResId != -1) {
            mIconView.setImageResource(iconResId);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        // Empty content and title are set to GONE here, so the layout's own visibility for them
        // has no effect; gravity -1 keeps the layout's gravity.
        if (!TextUtils.isEmpty(mContentTxt)) {
            mDlgContent.setText(mContentTxt);
            if (gravity != -1) {
                mDlgContent.setGravity(gravity);
            }
            mDlgContent.setVisibility(View.VISIBLE);
        } else {
            mDlgContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTitleTxt)) {
            mDlgTitle.setText(mTitleTxt);
            mDlgTitle.setVisibility(View.VISIBLE);
        } else {
            mDlgTitle.setVisibility(View.GONE);
        }

        mBtnConfirm = btnView.findViewById(R.id.dialog_vertical_confirm);
        mBtnCancel = btnView.findViewById(R.id.dialog_vertical_cancel);
        mBtnBack = btnView.findViewById(R.id.dialog_vertical_back);


        // Confirm and cancel each log the click, dismiss, then call onYesBtnClick or onNoBtnClick,
        // so the callback runs while the dialog is already closing.
        mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VerticalDialog.class);

                getTargetFragment();
                getActivity();
                dismissSelf();
                if (dialogClickInterface != null) {
                    dialogClickInterface.onYesBtnClick();
                }
            }
        };
        mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VerticalDialog.class);
                getTargetFragment();
                getActivity();
                dismissSelf();
                if (dialogClickInterface != null) {
                    dialogClickInterface.onNoBtnClick();
                }
            }
        };

        // The back button keeps the same dismiss-then-notify order and calls onBackBtnClick.
        mBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VerticalDialog.class);
                dismissSelf();
                if (dialogClickInterface != null) {
                    dialogClickInterface.onBackBtnClick();
                }
            }


        };
        // Empty or null button text hides that button; the default ok or cancel string is still
        // set on the hidden button.
        if (!TextUtils.isEmpty(mPositiveBtnTxt)) {
            mBtnConfirm.setText(mPositiveBtnTxt);
        } else {
            mBtnConfirm.setVisibility(View.GONE);
            mBtnConfirm.setText(R.string.ok);
        }
        mBtnConfirm.setOnClickListener(mPositiveListener);

        if (!TextUtils.isEmpty(mNegativeBtnTxt)) {
            mBtnCancel.setText(mNegativeBtnTxt);
        } else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnCancel.setText(R.string.cancel);
        }
        mBtnCancel.setOnClickListener(mNegativeListener);
        // The back button's listener is set unconditionally, and its visibility is left to the
        // layout.
        mBtnBack.setOnClickListener(mBackListener);
        return btnView;
    }

}
