/*
 * Shows a full-window success message with a transparent background, a title, content and one
 * confirm button, as a fragment built from a Bundle. onCreate reads the button text and click
 * callback from a serialized builder in the arguments. onCreateView fills the layout from those
 * values and from the title, content and gravity fields inherited from BaseDialogFragment, and
 * onActivityCreated then sizes the window. Tapping confirm dismisses the dialog and then calls
 * onYesBtnClick.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;
import com.wiseapm.agent.android.harvest.crash.CrashTrail;

public class SuccessDialogFragment extends BaseDialogFragment {

    protected String mPositiveBtnTxt;

    protected String mNegativeBtnTxt;

    private View.OnClickListener mExcuitePositiveListener;

    private View.OnClickListener mExcuiteNegativeListener;

    private Button mBtnConfirm;

    private TextView mDlgTitle, mDlgContent;


    /**
     * The bundle should hold a DialogExchangeModel.DialogExchangeModelBuilder under the key
     * "BaseDialogFragment", which onCreate casts and builds.
     */
    public static SuccessDialogFragment getInstance(Bundle bundle) {
        SuccessDialogFragment fragment = new SuccessDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A window feature must be requested before content is added to the window, so the no-title
     * request comes before the super call; the background and MATCH_PARENT size are applied after
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //设置无标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        //透明背景，全屏大小
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        if (getArguments() != null) {
            // The model is built from the arguments each time the fragment is created, so the
            // values come back when the fragment is recreated with the same bundle.
            DialogExchangeModel exchangeBean = ((DialogExchangeModel.DialogExchangeModelBuilder) getArguments().getSerializable("BaseDialogFragment")).create();
            if (exchangeBean != null) {
                mPositiveBtnTxt = exchangeBean.getPostiveText();
                mNegativeBtnTxt = exchangeBean.getNegativeText();
                this.dialogClickInterface = exchangeBean.getClickInterface();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View btnView = inflater.inflate(R.layout.dialog_success_layout, container, false);
        // Taps anywhere on the root view go to the inherited mSpaceClickListener.
        btnView.setOnClickListener(mSpaceClickListener);
        mDlgContent = btnView.findViewById(R.id.dialog_success_content_text);
        mDlgTitle = btnView.findViewById(R.id.dialog_success_title_text);
        // Content and its gravity are applied only for non-empty text; a gravity of -1 keeps the
        // layout's gravity.
        if (!TextUtils.isEmpty(mContentTxt)) {
            mDlgContent.setText(mContentTxt);
            if (gravity != -1) {
                mDlgContent.setGravity(gravity);
            }
        }
        // The title is shown only when non-empty; otherwise it keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(mTitleTxt)) {
            mDlgTitle.setText(mTitleTxt);
            mDlgTitle.setVisibility(View.VISIBLE);
        }

        mBtnConfirm = btnView.findViewById(R.id.dialog_success_check);

        mExcuitePositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the CrashTrail agent before acting on it.
                CrashTrail.getInstance().onClickEventEnter(v, SuccessDialogFragment.class);
                getTargetFragment();
                getActivity();
                // Dismisses before calling onYesBtnClick, so the callback runs while the dialog is
                // already closing.
                dismissSelf();
                if (dialogClickInterface != null) {
                    dialogClickInterface.onYesBtnClick();
                }
            }
        };

        // Empty or null positive text falls back to the ok string resource.
        if (!TextUtils.isEmpty(mPositiveBtnTxt)) {
            mBtnConfirm.setText(mPositiveBtnTxt);
        } else {
            mBtnConfirm.setText(R.string.ok);
        }

        mBtnConfirm.setOnClickListener(mExcuitePositiveListener);
        return btnView;
    }
}
