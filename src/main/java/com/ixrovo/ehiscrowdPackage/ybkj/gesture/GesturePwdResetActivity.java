package com.ixrovo.ehiscrowdPackage.ybkj.gesture;

import android.widget.Toast;

import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.GestureViewModel;

import java.util.List;

/**
 * Resets the gesture password: the pattern cached on this device is drawn first (5 tries), then a
 * new one is set as in GesturePwdSettingActivity. With no cached pattern the new one is set at once.
 */
public class GesturePwdResetActivity extends GesturePwdSettingActivity {

    @Override
    protected String getTitleText() {
        return "重置手势密码";
    }

    @Override
    protected int getOperType() {
        return GestureViewModel.Companion.getOPER_TYPE_UPDATE();
    }

    @Override
    protected void start() {
        List<Integer> old = parsePwdStr(getPwd());
        if (old.isEmpty()) {
            super.start();
            return;
        }
        hint("请绘制原手势密码", EasyGestureLockLayout.NORMAL_COLOR);
        lockLayout.switchToCheckMode(old, 5);
    }

    @Override
    protected void onOldPwdChecked(boolean success) {
        if (success) {
            super.start();
        } else if (lockLayout.getTryTimes() <= 0) {
            Toast.makeText(this, "已达到最大重试次数，请稍后再试！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
