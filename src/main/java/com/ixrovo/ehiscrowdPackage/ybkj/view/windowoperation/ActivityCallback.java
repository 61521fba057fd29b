/*
 * Activity lifecycle callbacks that track every activity in AppManager, set or clear FLAG_SECURE
 * by read-storage permission, and wrap the window callback in a WindowKeyboardListener. For each
 * activity outside the whitelist, a WatermarkView is added as a separate window once the decor
 * view is attached. The overlay is stored as a tag on the decor view under R.id.parent and kept in
 * watermarkViewList, so setWatermarkText can retext live overlays and onActivityDestroyed can find
 * and remove them. Screenshot listening starts on resume and stops on pause.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.windowoperation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdCheckActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ScreenShotListenManager;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.AppManager;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 管理Activity的生命周期
 */
public class ActivityCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Overlays currently shown; added in the posted runnable and removed on destroy, so
     * setWatermarkText reaches only live windows.
     */
    private ArrayList<View> watermarkViewList = new ArrayList<>();
    /**
     * Text given to each new overlay; it stays null until setWatermarkText sets it.
     */
    private String watermarkString;
    /**
     * Matched by exact class name, so a subclass of these activities still gets a watermark.
     */
    private List<String> whiteList = Arrays.asList(LoginActivity.class.getName(), GesturePwdCheckActivity.class.getName());

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 根据读存储权限设置防截屏标志
        permissionReadSD(activity);

        AppManager.getAppManager().addActivity(activity);

        setKeyboardListener(activity);

        // Whitelisted activities still get the secure flag, AppManager tracking and the keyboard
        // listener; only the watermark is skipped.
        if (whiteList.contains(activity.getClass().getName())) {
            return;
        }

        // Deferred until the decor view is attached, because the overlay borrows its window token,
        // and getWindowToken is null before attachment.
        activity.getWindow().getDecorView().post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Reusing a tagged overlay keeps a second overlay from being added to the same window.
            View view = (View) activity.getWindow().getDecorView().getTag(R.id.parent);
            if (view == null) {
                view = addWatermarkToActivity(activity);
                activity.getWindow().getDecorView().setTag(R.id.parent, view);
            }
            watermarkViewList.add(view);
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ScreenShotListenManager.INSTANCE.startListen(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ScreenShotListenManager.INSTANCE.stopListen(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);

        if (whiteList.contains(activity.getClass().getName())) {
            return;
        }

        View view = (View) activity.getWindow().getDecorView().getTag(R.id.parent);
        if (view != null) {
            // The tag is cleared first so the decor view no longer points at an overlay that is
            // being removed.
            activity.getWindow().getDecorView().setTag(R.id.parent, null);
            watermarkViewList.remove(view);
            removeWatermarkToActivity(activity, view);
        }
    }

    private View addWatermarkToActivity(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        WatermarkView view = new WatermarkView(activity);
        view.setText(watermarkString);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        params.x = 0;
        params.y = 0;
        params.type = 1999;
        params.gravity = Gravity.START | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        // The overlay takes no focus or touches, so input reaches the activity beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Ties the overlay window to this activity's window.
        params.token = activity.getWindow().getDecorView().getWindowToken();

        windowManager.addView(view, params);
        return view;
    }

    private void removeWatermarkToActivity(Activity activity, View view) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        try {
            // Removal is synchronous; any exception is swallowed so the destroy callback still
            // completes.
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
        }
    }

    private void setKeyboardListener(Activity activity){
        Window.Callback callback = activity.getWindow().getCallback();
        // Guards against wrapping a callback that is already a WindowKeyboardListener, which would
        // nest listeners.
        if (!(callback instanceof WindowKeyboardListener)) {
            WindowKeyboardListener keyboardListener = new WindowKeyboardListener(callback);
            activity.getWindow().setCallback(keyboardListener);
        }
    }

    public void setWatermarkText(String watermarkText){
        // Same non-null text returns early; null never matches, so it is always stored and pushed
        // to every overlay, where it becomes an empty string.
        if (watermarkText != null && watermarkText.equals(watermarkString)) {
            return;
        } else {
            watermarkString = watermarkText;
            for (View view : watermarkViewList) {
                if (view instanceof WatermarkView) {
                    ((WatermarkView) view).setText(watermarkText);
                }
            }
        }
    }

    public void permissionReadSD(Activity activity) {
        // Checked only when the activity is created; without READ_EXTERNAL_STORAGE the window is
        // marked secure, blocking screenshots of it.
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
