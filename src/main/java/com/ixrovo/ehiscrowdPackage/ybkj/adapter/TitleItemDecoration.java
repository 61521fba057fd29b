/*
 * Decorates a RecyclerView of CityEntity rows so that rows are grouped under their initial.
 * getItemOffsets reserves a title-height gap above the first row of each group and a
 * divider-height gap above the other rows. onDraw paints the group title or the divider into those
 * gaps, and onDrawOver paints a sticky title for the first visible row, pushed upward as the next
 * group's title arrives. All three index a private copy of the list by layout position, so that
 * copy must match the adapter's order.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Static colours are shared by every instance; the single Paint is recoloured before each
     * rectangle or text draw.
     */
    private static int COLOR_TITLE_BG = Color.parseColor("#FFF5F7FA");
    private static int COLOR_TITLE_FONT = Color.parseColor("#FF90949E");
    /**
     * Static, so each constructor call rewrites it for all instances.
     */
    private static int mTitleFontSize;
    private Rect mBounds;
    private Paint mPaint;
    /**
     * Holds its own copy of the constructor's list, so later changes to the caller's list are not
     * seen here.
     */
    private List<CityEntity> mDatas = new ArrayList<>();
    private int mTitleHeight; // title的高
    private int mDividerHeight;
    /**
     * Horizontal inset where dividers start and where title text is drawn.
     */
    private int mLiftDivider;

    public TitleItemDecoration(Context context, List<CityEntity> datas) {
        mDividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_divider_height);
        mLiftDivider = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        mDatas.clear();
        mDatas.addAll(datas);
        mPaint = new Paint();
        mBounds = new Rect();
        // 30dp in pixels; for example, 90 px at a density of 3.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * Draw any appropriate decorations into the Canvas supplied to the RecyclerView.
     * Any content drawn by this method will be drawn before the item views are drawn,
     * and those views will overlap any decorations drawn into the Canvas.
     *
     * @param c     Canvas to draw into
     * @param state The current state of RecyclerView
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mDatas.isEmpty()) {
            return;
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // Views with no layout position report -1 and get nothing drawn.
            if (position > -1) {
                if (position == 0) {
                    drawTitleArea(c, left, right, view, params, position);
                } else if (null != mDatas.get(position).getInitial()) {
                    // A title is drawn where the initial differs from the previous row's. With
                    // initials A, A, B, rows 0 and 2 get titles and row 1 gets a divider.
                    if (!mDatas.get(position).getInitial().equals(
                            mDatas.get(position - 1).getInitial())) {
                        drawTitleArea(c, left, right, view, params, position);
                    } else {
                        // Fills the mDividerHeight gap that getItemOffsets reserved directly above
                        // this view, indented by mLiftDivider.
                        float bottom = view.getTop();
                        float top = bottom - mDividerHeight;
                        float start = parent.getPaddingLeft() + mLiftDivider;
                        float end = parent.getWidth() - parent.getPaddingRight();
                        mPaint.setColor(COLOR_TITLE_BG);
                        c.drawRect(start, top, end, bottom, mPaint);
                    }
                } else {
                    // Rows with a null initial always get a divider, never a title.
                    float bottom = view.getTop();
                    float top = bottom - mDividerHeight;
                    float start = parent.getPaddingLeft() + mLiftDivider;
                    float end = parent.getWidth() - parent.getPaddingRight();
                    mPaint.setColor(COLOR_TITLE_BG);
                    c.drawRect(start, top, end, bottom, mPaint);
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View view, RecyclerView
            .LayoutParams
            params, int position) {
        if (mDatas.isEmpty()) {
            return;
        }

        mPaint.setColor(COLOR_TITLE_BG);
        // The band spans the title gap above the view's top margin.
        c.drawRect(left, view.getTop() - params.topMargin - mTitleHeight,
                right, view.getTop() - params.topMargin, mPaint);

        mPaint.setColor(COLOR_TITLE_FONT);

        // 用于获取文体 bounds
        mPaint.getTextBounds(mDatas.get(position).getInitial(), 0, mDatas.get(position)
                .getInitial().length(), mBounds);
        // Baseline is the band bottom minus (half the band minus half the text height). With a 90
        // px band and 30 px text, it sits 30 px above the bottom, centring the text.
        c.drawText(mDatas.get(position).getInitial(), mLiftDivider, view.getTop() - params
                .topMargin - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    /**
     * 仅调部分方法的解释，详见{@link RecyclerView.ItemDecoration}
     *
     * @param c     Canvas to draw into
     * @param state The current state of RecyclerView
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 1.获取当前可见中的第一的view
        int position = ((LinearLayoutManager) parent.getLayoutManager())
                .findFirstVisibleItemPosition();

        // An empty list or no visible row means no sticky title.
        if (mDatas.isEmpty() || position == RecyclerView.NO_POSITION) {
            return;
        }

        // 文本内容 相同 视为 相同 title
        String tag = mDatas.get(position).getInitial();

        View child = parent.findViewHolderForLayoutPosition(position).itemView;

        // 在第二个item的时候处理多标题的时候推动悬停标题
        boolean flag = false;
        // Pushing applies only when the next row starts a new group and the first visible row's
        // bottom has risen above the title height.
        if (position + 1 < mDatas.size()) {
            //+1的时候 - 如果第二item的标题不相同的，显示item 之前的视图
            if (tag != null && !tag.equals(mDatas
                    .get(position + 1).getInitial()) && (child.getHeight() +
                    child.getTop() < mTitleHeight)) {
                c.save();//保存画布当前的状态
                flag = true;
                // 移动画布，之后全屏绘制用到
                c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
            }
        }

        // 绘制 titile
        mPaint.setColor(COLOR_TITLE_BG);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() +
                        mTitleHeight, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, mLiftDivider, parent.getPaddingTop() + mTitleHeight - (mTitleHeight /
                2 - mBounds.height() / 2), mPaint);
        // The restore is paired with the save above, so later decorations draw untranslated.
        if (flag) {
            c.restore();//还原画布为初始状态
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
            .State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDatas.isEmpty()) {
            return;
        }

        // Uses the same grouping test as onDraw, so the drawn bands exactly fill the space
        // reserved here.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0);
            } else {
                // 文本内容 相同 视为 相同 category
                if (null != mDatas.get(position).getInitial()) {
                    if (!mDatas.get(position).getInitial()
                            .equals(mDatas.get(position - 1).getInitial())) {
                        outRect.set(0, mTitleHeight, 0, 0);
                    } else {
                        outRect.set(0, mDividerHeight, 0, 0);
                    }
                } else {
                    outRect.set(0, mDividerHeight, 0, 0);
                }

            }
        }
    }
}
