/*
 * Shows protocol text as HTML in a WebView, with an optional title, an agree button and an
 * optional cancel button, and locks the agree button for a countdown each time the dialog is
 * shown. Setters store values in fields and, once onCreate has found the views, also push them to
 * those views; onCreate applies whatever was stored before it ran. show posts the first countdown
 * message to the handler, which reposts itself once a second until the count reaches zero.
 * Detaching from the window removes any pending message.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;

/**
 * 协议显示弹框
 */
public class ProtocolDialog extends Dialog {

    private TextView titleView;
    private WebView contentView;
    private TextView confirmView;
    private TextView cancelView;

    private CharSequence titleText;
    private CharSequence contentText;
    private String confirmText = "同意";
    private String cancelText = "取消";

    /**
     * Seconds the agree button stays locked after show; it is read only when show starts the
     * countdown, so changing it during a count does not affect the running one.
     */
    private int countTime = 10;
    private boolean isShowCancel = false;

    /**
     * onCancelClick has an empty default, so callers only need to implement onConfirmClick.
     */
    public interface OnProtocolListener {
        void onConfirmClick();

        default void onCancelClick() {
        }
    }

    private OnProtocolListener onProtocolListener;

    public ProtocolDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.msg_tv);
        confirmView = findViewById(R.id.confirm_tv);
        cancelView = findViewById(R.id.cancel_tv);

        // Title width becomes the screen width minus 50dp; the null check skips this when the
        // title has no layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        if (null != lp) {
            lp.width = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(50);
            titleView.setLayoutParams(lp);
        }

        if (titleText == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // contentText must be set before the dialog is created, because loadContentText calls
        // toString on it.
        loadContentText();

        cancelView.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);

        // Both handlers dismiss first and then notify, and they read the listener field at click
        // time, so a listener set after creation is still called.
        cancelView.setOnClickListener(v -> {
            dismiss();

            if (onProtocolListener != null)
                onProtocolListener.onCancelClick();
        });

        confirmView.setOnClickListener(v -> {
            dismiss();

            if (onProtocolListener != null)
                onProtocolListener.onConfirmClick();
        });
    }


    public void setContentText(CharSequence contentText) {
        this.contentText = contentText;

        // Before onCreate the view is null; onCreate loads the stored text instead.
        if (contentView != null)
            loadContentText();
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;

        if (titleView != null) {
            if (titleText == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(titleText);
            }
        }
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public void setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;

        if (cancelView != null)
            cancelView.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
    }

    /**
     * The label is written only by the countdown handler, which shows this text with the remaining
     * seconds and then alone at zero.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Applied to the cancel view only when the countdown reaches zero; until then that view shows
     * the layout's text.
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOnProtocolListener(OnProtocolListener onProtocolListener) {
        this.onProtocolListener = onProtocolListener;

        if (confirmView != null) {
            if (onProtocolListener != null) {
                // setOnClickListener makes a view clickable, so the previous state is saved and
                // restored to keep the agree button locked while a countdown runs.
                boolean clickable = confirmView.isClickable();
                confirmView.setOnClickListener(v -> {
                    dismiss();

                    if (onProtocolListener != null)
                        onProtocolListener.onConfirmClick();
                });
                confirmView.setClickable(clickable);
            }
        }
    }

    private void loadContentText() {
        // The text is rendered as UTF-8 HTML with no base or history URL.
        contentView.loadDataWithBaseURL(null, contentText.toString(), "text/html", "UTF-8", null);
    }


    private void startCountdown() {
        // Message what 0 carries the remaining seconds in arg1 and is handled without delay;
        // stopCountdown removes pending messages with the same what.
        handler.obtainMessage(0, countTime, 0).sendToTarget();
    }

    private void stopCountdown() {
        handler.removeMessages(0);
    }

    @Override
    public void show() {
        super.show();
        startCountdown();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    /**
     * Each message with arg1 above zero locks the agree button, shows its label with the count in
     * grey, and reposts itself one second later with the count minus one; at zero it unlocks the
     * button and restores the colour and plain labels. With countTime 10 the label reads 同意(10)
     * down to 同意(1), and the button unlocks about ten seconds after show; with 0 or less it
     * unlocks at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 > 0) {
                //设置同意按钮不能点击
                confirmView.setClickable(false);
                confirmView.setText(String.format("%s(%d)", confirmText, msg.arg1));
                confirmView.setTextColor(Color.parseColor("#666666"));
                msg.arg1 -= 1;
                sendMessageDelayed(obtainMessage(0, msg.arg1, 0), 1000);
            } else {
                cancelView.setText(cancelText);

                confirmView.setClickable(true);
                confirmView.setText(confirmText);
                confirmView.setTextColor(Color.parseColor("#FF7A3A"));
            }
        }
    };
}
