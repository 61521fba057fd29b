/*
 * Wraps another Window.Callback and passes each key, touch, menu, panel, search, focus and
 * action-mode call straight to it, returning its result unchanged. The wrapped callback may be
 * null. In that case every void hook does nothing, boolean hooks return false, and the view and
 * action-mode factories return null. A subclass can override a single hook and call super to keep
 * the wrapped behaviour for that event.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.windowoperation;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

/**
 * Window callback that forwards every event to the wrapped callback, if any.
 */
public class WindowKeyboardListener implements Window.Callback {
    /**
     * Assigned only in the constructor. It may be null, which every method checks before
     * delegating.
     */
    private Window.Callback mCallback;

    /**
     * Stores the callback as given, with no validation; passing a window's current callback keeps
     * that callback's handling in place behind this wrapper.
     */
    public WindowKeyboardListener(Window.Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With nothing wrapped, false reports the key event as not consumed.
        if(mCallback!=null){
            return mCallback.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if(mCallback!=null){
            return mCallback.dispatchKeyShortcutEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With nothing wrapped, false reports the touch as not consumed by this callback.
        if(mCallback!=null){
            return mCallback.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if(mCallback!=null){
            return mCallback.dispatchTrackballEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if(mCallback!=null){
            return mCallback.dispatchGenericMotionEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if(mCallback!=null){
            return mCallback.dispatchPopulateAccessibilityEvent(event);
        }
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // A null result tells the window to build its default panel view.
        if(mCallback!=null){
            return mCallback.onCreatePanelView(featureId);
        }
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false means the panel is not displayed, so with no wrapped callback no panel
        // menu appears.
        if(mCallback!=null){
            return mCallback.onCreatePanelMenu(featureId, menu);
        }
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // False from onPreparePanel also keeps the panel hidden.
        if(mCallback!=null){
            return mCallback.onPreparePanel(featureId, view, menu);
        }
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(mCallback!=null){
            return mCallback.onMenuOpened(featureId, menu);
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if(mCallback!=null){
            return mCallback.onMenuItemSelected(featureId, item);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Void hooks like this one simply skip the call when nothing is wrapped.
        if(mCallback!=null){
            mCallback.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if(mCallback!=null){
            mCallback.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(mCallback!=null){
            mCallback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if(mCallback!=null){
            mCallback.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if(mCallback!=null){
            mCallback.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if(mCallback!=null){
            mCallback.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // False reports that no search was started.
        if(mCallback!=null){
            return mCallback.onSearchRequested();
        }
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Overload that also carries the SearchEvent; it delegates to the matching overload on the
        // wrapped callback, not to the one above.
        if(mCallback!=null){
            return mCallback.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // A null result lets the system create the action mode itself.
        if(mCallback!=null){
            return mCallback.onWindowStartingActionMode(callback);
        }
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Typed variant; it forwards the type unchanged, and null likewise leaves creation to the
        // system.
        if(mCallback!=null){
            return mCallback.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if(mCallback!=null){
            mCallback.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if(mCallback!=null){
            mCallback.onActionModeFinished(mode);
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        if(mCallback!=null){
            // The shortcut list is passed through as given, so the wrapped callback adds its
            // groups directly to the caller's list.
            mCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Forwards pointer capture changes; with nothing wrapped the change is ignored.
        if(mCallback!=null){
            mCallback.onPointerCaptureChanged(hasCapture);
        }
    }
}
