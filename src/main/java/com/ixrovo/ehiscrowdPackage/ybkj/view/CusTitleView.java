/*
 * Builds a title bar from an inflated layout: a status-bar spacer sized to the device status bar,
 * a back image, a centred title, and a right-hand slot that shows either a text label or an image.
 * The constructor first reads XML attributes into fields, then inflates and wires the back button,
 * then pushes the stored text, image and visibility into the views, so the fields must be filled
 * before viewInit and viewSet run. The back image, right image and right label read the listener
 * fields on each click, so listeners set after construction still take effect. When no left
 * listener is set, the back image falls back to a simulated back key press.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.wiseapm.agent.android.harvest.crash.CrashTrail;

public class CusTitleView extends LinearLayout implements View.OnClickListener {

    /**
     * 右边标签按钮ID
     */
    private static final int ID_RIGHT_BUTTON = 0x100002;
    /**
     * 是否显示返回键
     */
    private boolean backImgShow = true;
    /**
     * 返回键的图片资源
     */
    private int backImgSrc = R.drawable.icon_back;
    /**
     * 标题
     */
    private String centerText;
    /**
     * 右边的标签
     */
    private String rightLableText;
    /**
     * 右边的按钮是否是标签按钮,true为标签按钮
     */
    private boolean rightLabelShow = false;
    /**
     * 是否显示右边的图片按钮
     */
    private boolean rightImageShow = false;
    /**
     * 右边按钮图片
     */
    private int rightLableImgSrc = 0;
    /**
     * 标题栏的背景资源
     */
    private int titleBackground = 0;

    /**
     * 状态条View
     */
    View statusBar;
    /**
     * 内容View
     */
    View contentView;


    AppCompatImageView imgBack;
    /**
     * 标题标签
     */
    TextView cusTitleViewLabel;
    /**
     * 右边的标签按钮
     */
    TextView cusTitleViewRightTv;
    /**
     * 右边的图片按钮
     */
    AppCompatImageView imgRight;
    /**
     * 左边按钮点击监听
     */
    private OnClickListener mOnLeftClickListener;
    /**
     * 右边按钮点击监听
     */
    private OnClickListener mOnRightClickListener;

    public interface OnTitleClickListener {
        /**
         * 左边按钮点击监听
         *
         * @param v
         */
        boolean onLeftClick(View v);

        /**
         * 右边按钮点击监听
         *
         * @param view
         */
        void onRightClick(View view);
    }

    public CusTitleView(Context context) {
        this(context, null);
    }

    public CusTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
        viewInit(context);
        viewSet();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position in the CusTitleView styleable array, so these indices
            // must match the order of attributes in that declaration; a missing attribute keeps
            // the default passed here.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusTitleView);
            backImgShow = a.getBoolean(0, true);
            backImgSrc = a.getResourceId(1, R.drawable.icon_back);
            centerText = a.getString(2);
            rightLableText = a.getString(7);
            rightLabelShow = a.getBoolean(9, false);
            rightImageShow = a.getBoolean(5, false);
            rightLableImgSrc = a.getResourceId(8, 0);
            titleBackground = a.getResourceId(14, 0);
            a.recycle();
        } else {
            // Without XML attributes, title and right label stay null, which TextView shows as
            // empty text, and every other field keeps its declared default.
            centerText = null;
            rightLableText = null;
        }
    }

    private void viewInit(Context context) {
        // attachToRoot is true, so the layout becomes children of this view and the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_cus_title, this, true);
        statusBar = findViewById(R.id.status_bar_view);
        contentView = findViewById(R.id.layout_content);
        cusTitleViewLabel = findViewById(R.id.tv_content);
        cusTitleViewRightTv = findViewById(R.id.tv_right);
        imgBack = findViewById(R.id.img_back);
        imgRight = findViewById(R.id.img_right);

        //状态条需要手动适配高度
        LayoutParams statusBarParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                    DeviceUtil.getStatusBarHeight());
        // The height is taken once, at construction, and nothing here updates it later.
        statusBar.setLayoutParams(statusBarParams);
        // 设置标题栏背景
        statusBar.setBackgroundResource(titleBackground);
        // With titleBackground left at 0, setBackgroundResource removes any background from both
        // views.
        contentView.setBackgroundResource(titleBackground);
        if (backImgShow) {
            imgBack.setVisibility(VISIBLE);
            imgBack.setImageResource(backImgSrc);
            // mOnLeftClickListener is read on each click, so a listener set after construction is
            // used; without one the click becomes a back key press.
            imgBack.setOnClickListener(v -> {
                if (mOnLeftClickListener != null) {
                    mOnLeftClickListener.onClick(v);
                } else {
                    this.sendKeyBackEvent();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the back image's space in the layout.
            imgBack.setVisibility(INVISIBLE);
        }
    }

    private void viewSet() {
        this.setTitleText(centerText);
        this.setRightLabelText(rightLableText);
        this.setRightSrc(rightLableImgSrc);
        // Only one right-hand control is shown: the label when rightLabelShow is true, otherwise
        // the image, which is visible only if rightImageShow is true; the other one is set to
        // GONE.
        if (rightLabelShow) {
            this.setRightLabelShow(true);
        } else {
            this.setRightImageShow();
        }
    }

    /**
     * 同时设置左右按钮的点击事件，会覆盖之前单独设置的左右点击事件
     *
     * @param listener
     */
    public void setOnTitleClickListener(OnTitleClickListener listener) {
        // A null listener is ignored and both current listeners stay in place; a non-null one also
        // replaces anything set through setOnLeftClickListener or setOnRightClickListener.
        if (listener == null) {
            return;
        }
        mOnLeftClickListener = v -> listener.onLeftClick(v);
        mOnRightClickListener = v -> listener.onRightClick(v);
    }

    /**
     * 设置左标题的点击事件
     *
     * @param listener 左边点击事件
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        // Null is ignored, so a listener cannot be cleared here; setOnRightClickListener behaves
        // the same way.
        if (listener == null) {
            return;
        }
        mOnLeftClickListener = listener;
    }

    /**
     * 设置右标题点击事件
     *
     * @param listener 右边点击事件
     */
    public void setOnRightClickListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mOnRightClickListener = listener;
    }

    public void setTitleText(String title) {
        if (cusTitleViewLabel != null) {
            cusTitleViewLabel.setText(title);
        }
    }

    public void setRightLabelText(String text) {
        if (cusTitleViewRightTv != null) {
            cusTitleViewRightTv.setText(text);
            // Each call reassigns the id, the clickable flag and this view as click handler; after
            // the first call the label can no longer be found by R.id.tv_right.
            cusTitleViewRightTv.setId(ID_RIGHT_BUTTON);
            cusTitleViewRightTv.setClickable(true);
            cusTitleViewRightTv.setOnClickListener(this);
        }
    }

    public void setRightSrc(int ResId) {
        if (imgRight != null) {
            imgRight.setImageResource(ResId);
            // Right image clicks go straight to mOnRightClickListener and do nothing when it is
            // null; they never pass through onClick.
            imgRight.setOnClickListener(v -> {
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onClick(v);
                }
            });
        }
    }

    public void setRightLabelShow(boolean isShow) {
        if (cusTitleViewRightTv != null) {
            if (isShow) {
                cusTitleViewRightTv.setVisibility(VISIBLE);
            } else {
                cusTitleViewRightTv.setVisibility(INVISIBLE);
            }
            if (imgRight != null) {
                // Whenever the label exists, changing its visibility also sets the image to GONE,
                // so this call cannot display both.
                imgRight.setVisibility(View.GONE);
            }
        }
    }

    public void setRightImageShow() {
        if (imgRight != null) {
            // Visibility comes from rightImageShow, which is set only from XML attributes, so
            // calling this at runtime reapplies that value and sets the label to GONE.
            if (rightImageShow) {
                imgRight.setVisibility(VISIBLE);
            } else {
                imgRight.setVisibility(INVISIBLE);
            }
            if (cusTitleViewRightTv != null) {
                cusTitleViewRightTv.setVisibility(View.GONE);
            }
        }
    }

    public void setRightLabelColor(int color) {
        if (cusTitleViewRightTv != null) {
            cusTitleViewRightTv.setTextColor(color);
        }
    }

    public void setRightLabelSize(int size) {
        if (cusTitleViewRightTv != null) {
            // TextView.setTextSize with a single number treats it as scaled pixels (sp).
            cusTitleViewRightTv.setTextSize(size);
        }
    }

    /***
     * 模仿手机的返回键
     */
    private void sendKeyBackEvent() {
        Context context = getContext();
        // Only an Activity context receives the key events; with any other context, such as a
        // wrapper around an Activity, the back click does nothing.
        if (context instanceof Activity) {
            // A down event followed by its matching up event made with KeyEvent.changeAction, so
            // the Activity sees a complete key press, as with a hardware back key.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK);
            ((Activity) context).dispatchKeyEvent(event);
            ((Activity) context).dispatchKeyEvent(KeyEvent.changeAction(event, KeyEvent.ACTION_UP));
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CusTitleView.class);
        // Only the right label has this view as its click handler, so this check passes just for
        // that label's clicks.
        if (v.getId() == ID_RIGHT_BUTTON) {
            if (mOnRightClickListener != null) {
                mOnRightClickListener.onClick(v);
            }
        }
    }

}
