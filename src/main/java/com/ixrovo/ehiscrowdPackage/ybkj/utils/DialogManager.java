/*
 * Builds and shows dialog fragments from DialogExchangeModel objects. Each convenience method
 * fills a DialogExchangeModelBuilder with type, tag, back behaviour, texts and a click listener,
 * calls create, and passes the model to showDialogFragment. showDialogFragment picks the fragment
 * class from the dialog type, passes the builder in a Bundle and shows the fragment in a new
 * transaction of the given FragmentManager. Most helpers are thin wrappers over the seven-argument
 * showSimpleInfoDialog and differ only in the title and button texts they fix.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.LongTipsDialog;
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.ProcessDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SuccessDialogFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.VerticalDialog;
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.DialogBuilderCallBack;
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.DialogClickInterface;

public class DialogManager {


    /**
     * Returns null when the model is null; otherwise each of the four DialogType values maps to
     * one fragment class. Fragments receive the builder, not the model, under the key
     * BaseDialogFragment, so the builder must be Serializable.
     */
    public static BaseDialogFragment showDialogFragment(FragmentManager fm, DialogExchangeModel dialogExchangeModel) {
        Bundle args = null;
        BaseDialogFragment dialogFragment = null;
        if (dialogExchangeModel != null) {
            args = new Bundle();
            args.putSerializable("BaseDialogFragment", dialogExchangeModel.dialogExchangeModelBuilder);
            DialogType dialogType = dialogExchangeModel.getDialogType();
            if (dialogType == DialogType.PROGRESS) {
                dialogFragment = ProcessDialogFragment.getInstance(args);
            } else if (dialogType == DialogType.VERTICAL) {
                dialogFragment = VerticalDialog.getInstance(args);
            } else if (dialogType == DialogType.SUCCESS) {
                dialogFragment = SuccessDialogFragment.getInstance(args);
            } else if (dialogType == DialogType.LONGTIPS) {
                dialogFragment = LongTipsDialog.getInstance(args);
            }
        }
        if (dialogFragment != null) {
            FragmentTransaction fragmentTransaction = null;
            // Failures while showing, such as committing after state has been saved, are logged
            // and swallowed, and the fragment is still returned.
            try {
                fragmentTransaction = fm.beginTransaction();
                dialogFragment.show(fragmentTransaction, dialogExchangeModel.getTag());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.INSTANCE.d("BaseDialogFragment == > showDialogFragment" + e.toString());
            }
        }
        return dialogFragment;
    }

    /**
     * 显示不可返回关闭的进度框
     *
     * @param fm
     * @param msg
     */
    public static ProcessDialogFragment showSimpleProgress(FragmentManager fm, String msg) {
        // Back cannot dismiss this progress dialog, so the caller must keep the returned fragment
        // to close it; the cast holds because PROGRESS maps to ProcessDialogFragment.
        DialogExchangeModel.DialogExchangeModelBuilder builder = new DialogExchangeModel.DialogExchangeModelBuilder(DialogType.PROGRESS, msg);
        builder.setBackable(false);
        return (ProcessDialogFragment) showDialogFragment(fm, builder.create());
    }

    public static void showSimpleInfoDialog(FragmentManager fm, String msg, DialogClickInterface l) {
        // Only the confirm text is set; the negative text is left empty.
        showSimpleInfoDialog(fm, "", msg, "确定", "", false, l);

    }

    public static void showSimpleExecuteDialog(FragmentManager fm, String msg, DialogClickInterface l) {
        // Adds a cancel label as negative text next to the confirm label, and both clicks go to
        // the same listener l.
        showSimpleInfoDialog(fm, "", msg, "确定", "取消", false, l);

    }

    public static void showSimpleInfoDialogWithOnlyPositiveBtn(FragmentManager fm, String title, String msg, String postiveText, boolean backble, final DialogClickInterface l) {
        showSimpleInfoDialog(fm, title, msg, postiveText, "", backble, l);

    }

    public static void showSimpleInfoDialogWithOnlyNegativeBtn(FragmentManager fm, String title, String msg, String negativeText, boolean backble, final DialogClickInterface l) {

        showSimpleInfoDialog(fm, title, msg, "", negativeText, backble, l);

    }

    public static void showSimpleInfoDialogWithTwoBtn(FragmentManager fm, String msg, String postiveText, String negativeText, final DialogClickInterface l) {
        showSimpleInfoDialog(fm, "", msg, postiveText, negativeText, false, l);

    }

    public static void showSimpleInfoDialog(FragmentManager fm, CharSequence title, String msg, String postiveText, String negativeText, boolean backble, final DialogClickInterface l) {

        // Every simple dialog is a VERTICAL dialog tagged 'dialog', so several shown at once share
        // that tag.
        DialogExchangeModel.DialogExchangeModelBuilder builder = new DialogExchangeModel.DialogExchangeModelBuilder(DialogType.VERTICAL,"dialog");
        builder.setBackable(backble);
        builder.setClickInterface(l);
        builder.setTitleContext(title);
        builder.setDialogContext(msg);
        builder.setPostiveText(postiveText);
        builder.setNegativeText(negativeText);
        showDialogFragment(fm, builder.create());
    }

    public static void showVerticalDialog(FragmentManager fm, DialogBuilderCallBack builderCallBack) {
        DialogExchangeModel.DialogExchangeModelBuilder builder = new DialogExchangeModel.DialogExchangeModelBuilder(DialogType.VERTICAL,"VerticalDialog");
        // The callback receives the fresh builder and returns the builder to create from, so it
        // can set any field; the tag is VerticalDialog.
        showDialogFragment(fm, builderCallBack.setBuilder(builder).create());
    }

    public static void showSuccess(FragmentManager fm, final DialogClickInterface l) {
        // Fixed title, message and a single button, with back dismissal turned off.
        showSimpleInfoDialog(fm, "认证成功", "欢迎使用城市一账通家庭医生平台", "知道了", "", false, l);

    }
    public static void showEnvironmentDialog(FragmentManager fm, String msg, DialogClickInterface l) {
        // The positive and negative buttons carry the two environment labels, so l tells the
        // choices apart by which button was clicked.
        showSimpleInfoDialog(fm, "", msg, "开发", "测试", false, l);

    }

}
