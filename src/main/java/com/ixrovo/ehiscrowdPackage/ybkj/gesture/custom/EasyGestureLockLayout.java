/*
 * Custom view that draws nine dots, turns touches into an ordered list of hit dots and decides
 * what the finished list means. onTouchEvent collects hits into path, and finishSwipe rejects
 * short patterns and routes the rest to check or reset. Every outcome reaches the screen through
 * the callback object. The error flag paints the drawing red until clearRunnable wipes it 600 ms
 * later or the next touch starts over. The switch methods set mode, checkPwd, firstPwd and
 * tryTimes, and check and reset consume that shared state.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. Dots are numbered 1 to 9 row by row and a pattern travels as "1-2-5-8".
 * Check mode: with a LoginViewModel the drawn pattern is sent as a gesture login (the screen observes
 * gestureLoginRes); without one it is compared with the pattern given to switchToCheckMode.
 * Reset mode: the pattern is drawn twice and handed to onResetFinish when both drawings match.
 */
public class EasyGestureLockLayout extends View {
    /**
     * Shorter patterns are rejected in finishSwipe before either mode sees them.
     */
    public static final int MIN_POINTS = 4;
    public static final int ERROR_COLOR = Color.rgb(255, 50, 50);
    public static final int NORMAL_COLOR = Color.rgb(51, 51, 51);
    private static final int MODE_CHECK = 1;
    private static final int MODE_RESET = 2;

    private int mode = MODE_RESET;
    private final List<Integer> path = new ArrayList<>();
    private List<Integer> checkPwd = new ArrayList<>();
    /**
     * The first drawing of a reset pair. Null means the next accepted drawing starts a new pair.
     */
    private List<Integer> firstPwd;
    /**
     * Wrong attempts left in local check mode. At zero, check ignores further drawings.
     */
    private int tryTimes;
    private boolean error;
    private boolean touching;
    private float touchX, touchY;
    private LoginViewModel loginViewModel;
    /**
     * Never null, because setGestureFinishedCallback replaces null with a no-op adapter. Code that
     * calls callback needs no null checks.
     */
    private GestureEventCallbackAdapter callback = new GestureEventCallbackAdapter();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in one field so removeCallbacks can cancel the clear that finishSwipe posted.
     */
    private final Runnable clearRunnable = this::clearPath;

    public EasyGestureLockLayout(Context context) {
        this(context, null);
    }

    public EasyGestureLockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyGestureLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(8f);
        linePaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(4f);
    }

    /** Callbacks of the lock; every method does nothing unless overridden. */
    public static class GestureEventCallbackAdapter {
        public void onCheckFinish(boolean succeedOrFailed) {
        }

        public void onSwipeMore() {
        }

        public void onToast(String s, int textColor) {
        }

        public void onResetFinish(List<Integer> pwd) {
        }
    }

    public void setLoginViewModel(LoginViewModel loginViewModel) {
        this.loginViewModel = loginViewModel;
    }

    public void setGestureFinishedCallback(GestureEventCallbackAdapter callback) {
        this.callback = callback == null ? new GestureEventCallbackAdapter() : callback;
    }

    public void switchToCheckMode(List<Integer> pwd, int tryTimes) {
        mode = MODE_CHECK;
        // Copied, so later changes to the caller's list do not affect the comparison.
        checkPwd = new ArrayList<>(pwd);
        this.tryTimes = tryTimes;
        clearPath();
    }

    public void switchToResetMode() {
        mode = MODE_RESET;
        firstPwd = null;
        clearPath();
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public static String toPwdStr(List<Integer> pwd) {
        return TextUtils.join("-", pwd);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the delayed clear of the previous attempt and clears at
                // once. This way an old red path never stays under a new drawing.
                removeCallbacks(clearRunnable);
                clearPath();
                // Stops a scrolling parent from taking over the swipe. The request is released
                // again on up or cancel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;
                addHit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addHit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is judged like a lift, so a partial pattern can still count as
            // an attempt.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                finishSwipe();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private float cell() {
        // The grid is a square on the shorter side, anchored at the top-left. On a 300x450 view
        // each cell is 100 px.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // Column is (dot - 1) % 3. Dot 5 gives column 1, so its centre is 1.5 cells across, which
        // is 150 px with 100 px cells.
        return ((dot - 1) % 3 + 0.5f) * cell();
    }

    private float centerY(int dot) {
        // Row is (dot - 1) / 3. Dot 7 gives row 2, so its centre is 2.5 cells down.
        return ((dot - 1) / 3 + 0.5f) * cell();
    }

    private void addHit(float x, float y) {
        // A touch hits a dot within 0.3 cell of its centre, which is 30 px with 100 px cells. Only
        // the current event's point is tested, so a dot crossed between two events is not added,
        // and dots already in the path are skipped.
        float r = cell() * 0.3f;
        for (int dot = 1; dot <= 9; dot++) {
            float dx = x - centerX(dot), dy = y - centerY(dot);
            if (dx * dx + dy * dy <= r * r && !path.contains(dot)) {
                path.add(dot);
                return;
            }
        }
    }

    private void finishSwipe() {
        // A swipe that hit no dot is ignored completely: no callback fires and no delayed clear is
        // posted.
        if (path.isEmpty()) {
            return;
        }
        // Copied, so clearing path later does not empty the list handed to check, reset or
        // onResetFinish.
        List<Integer> pwd = new ArrayList<>(path);
        if (pwd.size() < MIN_POINTS) {
            error = true;
            callback.onSwipeMore();
            callback.onToast("至少连接" + MIN_POINTS + "个点，请重新绘制", ERROR_COLOR);
        } else if (mode == MODE_CHECK) {
            check(pwd);
        } else {
            reset(pwd);
        }
        // The finished drawing, red on error, stays visible for 600 ms before it is wiped.
        postDelayed(clearRunnable, 600);
    }

    private void check(List<Integer> pwd) {
        // With a LoginViewModel the server judges the pattern. In that case tryTimes and checkPwd
        // are not used and onCheckFinish is not called.
        if (loginViewModel != null) {
            // the screens answer GestureMessage(5) with a progress dialog until the result arrives
            LiveDataBus.Companion.getInstance().setMessage(new GestureMessage(5));
            loginViewModel.gestureLogin(DeviceUtil.getDeviceId(), toPwdStr(pwd), 1);
            return;
        }
        // Once the attempts are used up, drawings are ignored and no callback fires.
        if (tryTimes <= 0) {
            return;
        }
        // List equality requires the same dots in the same order, so 1-2-3-6 and 6-3-2-1 differ.
        boolean ok = pwd.equals(checkPwd);
        if (!ok) {
            // Starting from 5 tries, the fifth wrong drawing brings the count to 0 and shows the
            // maximum-retries message instead of a count.
            tryTimes--;
            error = true;
        }
        callback.onCheckFinish(ok);
        if (!ok) {
            callback.onToast(tryTimes > 0 ? "手势密码错误，还剩" + tryTimes + "次机会" : "已达到最大重试次数，请稍后再试！", ERROR_COLOR);
        }
    }

    private void reset(List<Integer> pwd) {
        // Drawing one of a pair: it is stored and the user is asked to draw again.
        if (firstPwd == null) {
            firstPwd = pwd;
            callback.onToast("请再次绘制手势密码", NORMAL_COLOR);
        } else if (firstPwd.equals(pwd)) {
            firstPwd = null;
            callback.onResetFinish(pwd);
        } else {
            // A mismatch also drops the first drawing, so the user starts the whole pair over
            // rather than redrawing only the second.
            firstPwd = null;
            error = true;
            callback.onSwipeMore();
            callback.onToast("与上次绘制不一致，请重新绘制", ERROR_COLOR);
        }
    }

    private void clearPath() {
        path.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is orange normally and red while error is set.
        int active = error ? ERROR_COLOR : Color.rgb(255, 122, 58);
        float r = cell() * 0.18f;
        linePaint.setColor(active);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        // While the finger is down, a trailing line runs from the last hit dot to the finger.
        if (touching && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        // Hit dots are filled in the active colour; the other dots are grey outlines.
        for (int dot = 1; dot <= 9; dot++) {
            boolean on = path.contains(dot);
            dotPaint.setColor(on ? active : Color.rgb(189, 189, 189));
            dotPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(dot), centerY(dot), r, dotPaint);
        }
    }
}
