package com.ixrovo.ehiscrowdPackage.ybkj.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.DialogClickInterface;

/**
 * Dialog fragment configured by the DialogExchangeModelBuilder in its arguments (key
 * "BaseDialogFragment"): title, content, content gravity and whether back/outside taps close it.
 */
public class BaseDialogFragment extends DialogFragment {

    public static final String KEY_BUILDER = "BaseDialogFragment";

    protected DialogClickInterface dialogClickInterface;
    protected CharSequence mTitleTxt;
    protected CharSequence mContentTxt;
    /** -1 keeps the layout's own gravity. */
    protected int gravity = -1;
    protected boolean backable = true;

    /** A tap on the dialog's background closes it when the dialog is backable. */
    protected View.OnClickListener mSpaceClickListener = v -> {
        if (backable) dismissSelf();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(KEY_BUILDER) instanceof DialogExchangeModel.DialogExchangeModelBuilder) {
            DialogExchangeModel model = ((DialogExchangeModel.DialogExchangeModelBuilder) args.getSerializable(KEY_BUILDER)).create();
            mTitleTxt = model.getTitleContext();
            mContentTxt = model.getDialogContext();
            gravity = model.getGravity();
            backable = model.isBackable();
            dialogClickInterface = model.getClickInterface();
        }
        setCancelable(backable);
    }

    public void dismissSelf() {
        if (getFragmentManager() != null) dismissAllowingStateLoss();
    }
}
