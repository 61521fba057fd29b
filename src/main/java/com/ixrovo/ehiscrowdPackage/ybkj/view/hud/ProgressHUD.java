/*
 * Wraps a Dialog styled ProgressHUDDialog whose content is the inflated HUD layout with its one
 * label view. create builds it. setStyle and setLabel return the same instance, so calls chain
 * before show. show and dismiss check isShowing first, so a second call in a row does nothing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.hud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;

/**
 * Modal loading indicator: a spinner with an optional label over a dimmed window.
 */
public class ProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Dialog dialog;
    private final TextView labelView;

    private ProgressHUD(Context context) {
        dialog = new Dialog(context, R.style.ProgressHUDDialog);
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_hud, null);
        labelView = view.findViewById(R.id.hud_label);
        dialog.setContentView(view);
        // The back key and touches outside do not close the HUD.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only what the layout itself draws visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static ProgressHUD create(Context context) {
        return new ProgressHUD(context);
    }

    /** Only the indeterminate spinner is drawn, whatever the style. */
    public ProgressHUD setStyle(Style style) {
        return this;
    }

    public ProgressHUD setLabel(String label) {
        labelView.setText(label);
        // A null or empty label hides the view as GONE, so the empty text takes no space.
        labelView.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public ProgressHUD show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
