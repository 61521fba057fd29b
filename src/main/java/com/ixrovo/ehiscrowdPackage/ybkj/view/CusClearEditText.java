/*
 * Starts every field with its end drawable hidden. The focus listener and the text watcher both
 * recompute visibility from focus plus length, so the icon shows only when both hold. A tap inside
 * the end drawable's column clears the text. Each of these events is also passed on to the
 * optional CusEditClearInterface.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.CusEditClearInterface;

/**
 * EditText with a clear button at its end, shown while it has focus and holds text. Tapping the
 * button empties the field.
 */
public class CusClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private boolean hasFocus;
    private CusEditClearInterface cusEditClearface;

    public CusClearEditText(Context context) {
        this(context, null);
    }

    public CusClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CusClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is sized from the font: a 40px text size gives a 48px square icon.
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.cus_edit_clear);
        if (clearDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
        // This listener is the only one that updates hasFocus, so setting another focus listener
        // from outside would replace it and freeze the icon's state.
        setOnFocusChangeListener((v, focus) -> {
            hasFocus = focus;
            setClearIconVisible(focus && length() > 0);
            if (cusEditClearface != null) cusEditClearface.focusChangeCallBack(focus);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasFocus is checked too, so text set on an unfocused field does not show the
                // icon.
                setClearIconVisible(hasFocus && s.length() > 0);
                if (cusEditClearface != null) cusEditClearface.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCusEditClearface(CusEditClearInterface cusEditClearface) {
        this.cusEditClearface = cusEditClearface;
    }

    private void setClearIconVisible(boolean visible) {
        // Only the end slot changes; the start, top and bottom drawables are passed back as they
        // were.
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area runs from the start of the right compound padding to the inner edge of the
        // right padding, which is the column the end drawable occupies.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            if (cusEditClearface != null) cusEditClearface.clearCallBack();
            // Returning true consumes the tap, so the field does not also move its cursor or raise
            // the keyboard for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
