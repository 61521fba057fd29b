/*
 * Asks the user to set a gesture password in a dialog that cannot be cancelled by the back key or
 * an outside touch. It closes only through its two buttons: one just dismisses, and the other
 * opens GesturePwdSettingActivity and then dismisses.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdSettingActivity;

public class SettingGesturePwdDialog extends AlertDialog {

    public SettingGesturePwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setting_gesture_pwd);

        setCancelable(false);

        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.go_setting_tv).setOnClickListener(v -> {
            getContext().startActivity(new Intent(getContext(), GesturePwdSettingActivity.class));
            dismiss();
        });
    }
}
