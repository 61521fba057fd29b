/*
 * Registers a newly drawn gesture pattern with the server and keeps it on the device only after
 * the server accepts it. The lock view runs in reset mode. When both drawings match, onResetFinish
 * stores the pattern in newPwd and asks GestureViewModel to send it. The gestureUpdateRes observer
 * then caches newPwd only when the answer is "true". The loading status drives the progress dialog
 * while the request runs, and getTitleText, getOperType, start and onOldPwdChecked are protected
 * hooks a subclass can override to change the title, operation type, first step and check
 * handling.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.gesture;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.base.GestureBaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.GestureViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the gesture password: the pattern is drawn twice, sent with updateUserAPP (open = "1") and,
 * once the server accepts it, cached on this device.
 */
public class GesturePwdSettingActivity extends GestureBaseActivity {
    protected TextView tvGo;
    protected EasyGestureLockLayout lockLayout;
    private GestureViewModel viewModel;
    /**
     * The pattern confirmed last in reset mode. The update observer reads it, so it must be set
     * before the server's answer arrives.
     */
    private List<Integer> newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gesture_pwd_setting);
        CusTitleView titleView = findViewById(R.id.layout_title);
        titleView.setTitleText(getTitleText());
        titleView.setOnLeftClickListener(v -> finish());
        tvGo = findViewById(R.id.tv_go);
        lockLayout = findViewById(R.id.layout_parent);

        // Restores the pattern after the activity is recreated. Without this, a result observed
        // after rotation would have no pattern to save.
        if (savedInstanceState != null) {
            newPwd = savedInstanceState.getIntegerArrayList("newPwd");
        }
        viewModel = ViewModelProviders.of(this).get(GestureViewModel.class);
        viewModel.getLoadingStatus().observe(this, status -> {
            if (status.isShow()) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }
        });
        // Any answer other than the exact string "true", null included, counts as failure and only
        // shows a hint. The lock cleared firstPwd when the pair matched, so the next drawing
        // starts a fresh pair.
        viewModel.getGestureUpdateRes().observe(this, res -> {
            if ("true".equals(res)) {
                // newPwd was set in onResetFinish just before the request, so the cached string is
                // the same one that was sent.
                savePwd(newPwd);
                Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                hint("手势密码设置失败，请重新绘制", EasyGestureLockLayout.ERROR_COLOR);
            }
        });
        lockLayout.setGestureFinishedCallback(new EasyGestureLockLayout.GestureEventCallbackAdapter() {
            @Override
            public void onCheckFinish(boolean succeedOrFailed) {
                // Check-mode results go to the onOldPwdChecked hook, which does nothing in this
                // class.
                onOldPwdChecked(succeedOrFailed);
            }

            @Override
            public void onSwipeMore() {
                animate(tvGo);
            }

            @Override
            public void onToast(String s, int textColor) {
                hint(s, textColor);
            }

            @Override
            public void onResetFinish(List<Integer> pwd) {
                newPwd = pwd;
                // The pattern is sent as a dash-joined string such as "1-5-9-6", together with the
                // open flag and this screen's operation type.
                viewModel.gestureUpdate(DeviceUtil.getDeviceId(), EasyGestureLockLayout.toPwdStr(pwd),
                        GestureViewModel.Companion.getIS_OPEN_YES(), getOperType());
            }
        });
        start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putIntegerArrayList accepts only that type.
        if (newPwd != null) {
            outState.putIntegerArrayList("newPwd", new ArrayList<>(newPwd));
        }
    }

    protected String getTitleText() {
        return "设置手势密码";
    }

    protected int getOperType() {
        return GestureViewModel.Companion.getOPER_TYPE_INIT();
    }

    /**
     * Runs at the end of onCreate. Switching to reset mode also drops any half-entered first
     * drawing and clears the path.
     */
    protected void start() {
        hint("请绘制手势密码，至少连接" + EasyGestureLockLayout.MIN_POINTS + "个点", EasyGestureLockLayout.NORMAL_COLOR);
        lockLayout.switchToResetMode();
    }

    protected void onOldPwdChecked(boolean success) {
    }

    /**
     * Error-coloured hints also shake the text, so every failure message from the lock view is
     * shown the same way.
     */
    protected void hint(String s, int color) {
        tvGo.setText(s);
        tvGo.setTextColor(color);
        if (color == EasyGestureLockLayout.ERROR_COLOR) {
            animate(tvGo);
        }
    }
}
