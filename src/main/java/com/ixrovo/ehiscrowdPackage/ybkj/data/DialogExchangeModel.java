package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.DialogClickInterface;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DialogType;

import java.io.Serializable;

/**
 * What a dialog fragment shows: type, tag, texts, icon and click callback. The builder travels in
 * the fragment's arguments; its click callback is not serialised.
 */
public class DialogExchangeModel {

    public DialogExchangeModelBuilder dialogExchangeModelBuilder;

    public DialogExchangeModel(DialogExchangeModelBuilder builder) {
        this.dialogExchangeModelBuilder = builder;
    }

    public DialogType getDialogType() {
        return dialogExchangeModelBuilder.dialogType;
    }

    public String getTag() {
        return dialogExchangeModelBuilder.tag;
    }

    public int getIconResId() {
        return dialogExchangeModelBuilder.iconResId;
    }

    public CharSequence getTitleContext() {
        return dialogExchangeModelBuilder.titleContext;
    }

    public CharSequence getDialogContext() {
        return dialogExchangeModelBuilder.dialogContext;
    }

    public String getPostiveText() {
        return dialogExchangeModelBuilder.postiveText;
    }

    public String getNegativeText() {
        return dialogExchangeModelBuilder.negativeText;
    }

    public boolean isBackable() {
        return dialogExchangeModelBuilder.backable;
    }

    public int getGravity() {
        return dialogExchangeModelBuilder.gravity;
    }

    public DialogClickInterface getClickInterface() {
        return dialogExchangeModelBuilder.clickInterface;
    }

    public static class DialogExchangeModelBuilder implements Serializable {
        private final DialogType dialogType;
        private final String tag;
        private int iconResId = -1;
        private int gravity = -1;
        private boolean backable = true;
        private CharSequence titleContext;
        private CharSequence dialogContext;
        private String postiveText;
        private String negativeText;
        private transient DialogClickInterface clickInterface;

        public DialogExchangeModelBuilder(DialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
        }

        public DialogExchangeModelBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public DialogExchangeModelBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public DialogExchangeModelBuilder setClickInterface(DialogClickInterface clickInterface) {
            this.clickInterface = clickInterface;
            return this;
        }

        public DialogExchangeModelBuilder setTitleContext(CharSequence titleContext) {
            this.titleContext = titleContext == null ? null : titleContext.toString();
            return this;
        }

        public DialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public DialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public DialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogExchangeModel create() {
            return new DialogExchangeModel(this);
        }
    }
}
