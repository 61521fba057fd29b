/*
 * Draws a vertical column of index letters and turns touches into letter selections. Each letter
 * gets an equal slice of the view's height. dispatchTouchEvent maps the touch y to a slice index,
 * stores it in choose and redraws, so onDraw highlights that letter. It reports each newly touched
 * letter to the listener and an optional TextView, and lifting the finger clears the selection and
 * hides that TextView.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.ehiscrowdPackage.R;

public class IndexBar extends View {

    //展示的联系人首字母
    public String[] letters = {"#"};
    //输出提示字符对应的TextView
    private TextView mTextDialog;
    //选中的位置
    private int choose = -1;

    private Paint paint = new Paint();

    public IndexBar(Context context) {
        super(context);
    }
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 为TextView赋值
     * @param mTextDialog
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }
    //设置展示的联系人首字母集合
    public void setLetters(String[] letters) {
        // Null or empty input keeps the previous letters, but the view is still redrawn.
        if (letters != null && letters.length > 0) {
            this.letters = letters;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度
        // Integer division drops the remainder: 540px for 27 letters gives 20px each, and 550px
        // also gives 20, leaving 10px unused at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度
        // 遍历绘制字符
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#3C6BF0"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true); // 设置画笔为抗锯齿
            paint.setTextSize(30);
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = (width >> 1) - paint.measureText(letters[i]) / 2;
            // y is the text baseline at the bottom of slot i, so with 20px slots letter 0 sits on
            // y = 20 and letter 1 on y = 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears the highlight colour and fake bold so they do not carry over to the
            // next letter; every style is set again at the top of the loop.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Same slots as onDraw but without rounding the slot height: y = 100 on a 540px view with
        // 27 letters gives 100 / 540 * 27 = 5. The cast truncates toward zero, so y slightly above
        // the top still gives 0, while y below the bottom gives an index past the end.
        final int c = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*data的总数,本来是要取data的总数的除以总高度，这里反过来，高度除以总数，点击高度再除以它就得到了索引
        switch (action){
            // Lifting the finger clears the selection and hides the TextView; ACTION_CANCEL and
            // every other action go to the default branch.
            case MotionEvent.ACTION_UP:
                setBackgroundResource(R.drawable.sidebar_background_default);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background_default);
                // The listener and TextView are updated only when the touched slot changes and the
                // index lies inside the array, so moving within one letter or past either end
                // sends nothing.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letters[c]);
                            mTextDialog.setTextSize(9);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }}
                break;
        }
        // Returning true for ACTION_DOWN makes this view receive the rest of the gesture,
        // including the final ACTION_UP.
        return true;
        //return true表示消费了这个触摸事件
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    //为IndexBar绑定字母变化监听器
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
