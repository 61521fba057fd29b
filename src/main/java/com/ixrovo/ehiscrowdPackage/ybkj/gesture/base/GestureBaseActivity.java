/*
 * Shared helpers for the gesture screens: a short horizontal shake for any view, and conversion
 * between a pattern list and the dash-separated string kept in the cache. savePwd writes the
 * output of EasyGestureLockLayout.toPwdStr, and parsePwdStr turns that string back into dot
 * numbers.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.gesture.base;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the gesture screens: the locally cached pattern ("1-2-3") and the shake of the hint text.
 */
public abstract class GestureBaseActivity extends BaseActivity {

    protected void animate(View view) {
        // Moves 20 px left, then right, then left, and returns to rest over 300 ms, so the view
        // ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -20f, 20f, -20f, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /** "1-2-3" gives [1, 2, 3]; parsing stops at the first empty segment. */
    protected List<Integer> parsePwdStr(String pwd) {
        List<Integer> list = new ArrayList<>();
        // A null cache value becomes an empty list, because "" splits into one empty segment. A
        // segment that is not a number throws NumberFormatException.
        for (String s : (pwd == null ? "" : pwd).trim().split("-")) {
            if (TextUtils.isEmpty(s)) {
                break;
            }
            list.add(Integer.parseInt(s.trim()));
        }
        return list;
    }

    protected String getPwd() {
        return CacheUtils.readFile(this, CacheUtils.get_CACHE_GESTURE_PWD_INT());
    }

    protected void savePwd(List<Integer> pwd) {
        CacheUtils.writeFile(this, CacheUtils.get_CACHE_GESTURE_PWD_INT(), EasyGestureLockLayout.toPwdStr(pwd));
    }
}
