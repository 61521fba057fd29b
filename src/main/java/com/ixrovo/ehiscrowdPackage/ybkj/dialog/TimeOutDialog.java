/*
 * Presents a timeout prompt with exit and retry actions that can be closed only through those
 * actions, because touches outside are ignored and the back key is consumed. Callers register the
 * two listeners through the setters. onCreateView wires the buttons, and each tap calls its
 * listener and then dismisses.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrovo.ehiscrowdPackage.R;

/**
 * 超时 Dialog
 */

public class TimeOutDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private onExitClickListener onExitClickListener;
    private onReDetectClickListener onReDetectListener;

    private TextView tvExit;
    private TextView tvReStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        View view = inflater.inflate(R.layout.dialog_time_out, container);
        tvExit = view.findViewById(R.id.tv_exit);
        tvReStart = view.findViewById(R.id.tv_re_start);
        initEvent();
        return view;
    }

    /**
     * Listeners are read at tap time; a tap whose listener is null does nothing and leaves the
     * dialog open.
     */
    private void initEvent() {
        tvExit.setOnClickListener(v -> {
            if (onExitClickListener != null) {
                onExitClickListener.onExitClick();
                dismiss();
            }
        });

        tvReStart.setOnClickListener(v -> {
            if (onReDetectListener != null) {
                onReDetectListener.onReDetectClick();
                dismiss();
            }
        });
    }

    public void setOnExitClickListener(TimeOutDialog.onExitClickListener onExitClickListener) {
        this.onExitClickListener = onExitClickListener;
    }

    public void setOnReDetectClickListener(onReDetectClickListener onReDetectListener) {
        this.onReDetectListener = onReDetectListener;
    }

    /**
     * Returning true for every back key event, both down and up, consumes it, so back never
     * dismisses the dialog; other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public interface onExitClickListener {
        void onExitClick();
    }

    public interface onReDetectClickListener {
        void onReDetectClick();
    }
}
