/*
 * A RecyclerView whose measured height is capped by a maximum read from XML. The value is read
 * once, at construction, and applied on every measure pass.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.ehiscrowdPackage.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Zero or negative means no cap; it stays 0 when built with only a Context, since that
     * constructor skips init.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrset) {
        TypedArray ta = context.obtainStyledAttributes(attrset, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back as
        // negative values and so leave the cap off.
        mMaxHeight = ta.getLayoutDimension(0, mMaxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 设置了最大高度时，高度不超过该值
        super.onMeasure(widthSpec, mMaxHeight > 0
                ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
                : heightSpec);
    }
}
