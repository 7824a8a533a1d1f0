/*
 * Custom view drawing a horizontal progress bar with a percentage label, in one of two layouts
 * fixed by the style attribute at construction. The constructor reads colors, sizes, max and
 * progress from XML attributes and builds the paints, plus a nine-patch bubble for the non-default
 * style. Each onDraw recomputes every rectangle from the current size and progress: the default
 * style centers the bar vertically with the label at its right; the other puts the bar near the
 * bottom with a round thumb and the label in a bubble above it.
 */
package com.common.appupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.update.R;

public class UpdateProgressBar extends View {
    private int mCurrentProgress = 0;// 当前进度
    private int mMaxProgress;// 最大进度
    private int mProgressColor;// 进度的颜色
    private int mTextColor;// 文字的颜色
    private int mBgColor;// 进度条背景的颜色
    private float mTextSize;// 文字的大小
    private float mBarHeight;// 进度条的高度
    private final RectF mBgRectF = new RectF(0, 0, 0, 0);// 进度条的背景
    private final RectF mProgressRectF = new RectF(0, 0, 0, 0);// 当前进度
    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mProgressDotPaint;
    private Paint mTextPaint;

    private String mCurrentDrawText;// 当前绘制的文本
    private float mDrawMaxTextWidth, mDrawTextWidth;// 绘制进度文本的宽度
    private float mDrawTextPointX, mDrawTextPointY;// 绘制的文本的坐标
    private float mProgressX, mProgressY;
    private float mRoundCorner = 0;// 进度圆角的半径
    private boolean mDefaultStyle;// 是否是默认样式
    private NinePatch mProgressBgNp;
    private RectF mNinePatchRectF;
    /**
     * Margins are set in initializePainters by style: 30 and 20 for the default style, 60 and 70
     * otherwise.
     */
    private int mHorizontalMargin = 0;
    private int mBottomMargin = 20;
    private int mTextMargin = 0;

    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar, defStyleAttr, 0);
        mProgressColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_pb_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mBgColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_bg_color, context.getResources().getColor(R.color.update_dialog_default_pb_bg));
        mBarHeight = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_bar_height, 12);
        mRoundCorner = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_round_corner, 6);
        mTextSize = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_text_size, 20);
        mTextColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_text_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mDefaultStyle = typedArray.getBoolean(R.styleable.UpdateProgressBar_update_progress_style_default, true);
        // Paints must exist before setProgress runs, since it measures the label with mTextPaint.
        initializePainters();
        // Max is set before progress because setProgress rejects values above getMax() and divides
        // by it, and mMaxProgress starts at 0.
        setMax(typedArray.getInt(R.styleable.UpdateProgressBar_update_progress_max, 100));
        setProgress(typedArray.getInt(R.styleable.UpdateProgressBar_update_progress_current, 0));
        typedArray.recycle();
    }

    private void calculateDefaultRect() {
        // The bar stops short of the right edge by the room kept for the widest label, "100%",
        // plus the text margin.
        float rightX = getWidth() - getPaddingRight() - mHorizontalMargin - mDrawMaxTextWidth - mTextMargin;

        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        mBgRectF.top = (getHeight() / 2.0f) - (mBarHeight / 2.0f);
        mBgRectF.right = rightX;
        mBgRectF.bottom = (getHeight() / 2.0f) + (mBarHeight / 2.0f);

        mProgressRectF.left = getPaddingLeft() + mHorizontalMargin;
        mProgressRectF.top = (getHeight() / 2.0f) - (mBarHeight / 2.0f);
        // Example: width 600, no padding, margins 30 and 20, widest label 60 give rightX = 600 -
        // 30 - 60 - 20 = 490; at 50 of 100 the right edge is 30 + (490 - 30) * 50 / 100 = 260.
        mProgressRectF.right = mHorizontalMargin + (rightX - mProgressRectF.left) * mCurrentProgress / mMaxProgress;
        mProgressRectF.bottom = (getHeight() / 2.0f) + (mBarHeight / 2.0f);

        // 进度文本靠右绘制，垂直居中
        mDrawTextPointX = getWidth() - mHorizontalMargin - mDrawTextWidth;
        // Subtracting half of descent plus ascent from the center places the baseline so the
        // glyphs sit vertically centered.
        mDrawTextPointY = (int) ((getHeight() / 2.0f) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2.0f));
    }

    private void calculateStyleOneRect() {
        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        mBgRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mBgRectF.right = getWidth() - getPaddingRight() - mHorizontalMargin;
        mBgRectF.bottom = getHeight() - mBottomMargin;

        // Example: with the bar's right end at 540 and the progress left edge at 60, 25 of 100
        // gives (540 - 60) * 25 / 100 + 60 = 180.
        mProgressX = (mBgRectF.right - mProgressRectF.left) * mCurrentProgress / mMaxProgress + mHorizontalMargin;
        mProgressY = getHeight() - mBottomMargin - mBarHeight / 2f;
        mProgressRectF.left = getPaddingLeft() + mHorizontalMargin;
        mProgressRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mProgressRectF.right = mProgressX;
        mProgressRectF.bottom = getHeight() - mBottomMargin;

        mDrawTextPointX = mProgressX - (mDrawTextWidth / 2F);
        mDrawTextPointY = getHeight() / 3 - 2;
        // The bubble is as wide as the widest label plus 5 px on each side, so it keeps one width
        // as the percentage changes; with the 20 px bottom margin it ends 15 px above the bar.
        mNinePatchRectF.left = mProgressX - mDrawMaxTextWidth / 2f - 5;
        mNinePatchRectF.top = 10;
        mNinePatchRectF.right = mProgressX + mDrawMaxTextWidth / 2f + 5;
        mNinePatchRectF.bottom = getHeight() - mBarHeight - mBottomMargin * 2 + 5;
    }

    private void initializePainters() {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(mBgColor);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(mProgressColor);

        mProgressDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressDotPaint.setColor(Color.WHITE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        // The widest label is measured once, so the space kept for the text does not change as the
        // percentage grows.
        mDrawMaxTextWidth = mTextPaint.measureText("100%");
        if (!mDefaultStyle) {
            // Only the non-default style loads the nine-patch and allocates its rectangle, so
            // those fields stay null in the default style.
            Bitmap progressNpBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.do_config_progress_bg);
            mProgressBgNp = new NinePatch(progressNpBitmap, progressNpBitmap.getNinePatchChunk(), null);
            mNinePatchRectF = new RectF(0, 0, 0, 0);
            mHorizontalMargin = 60;
            mTextMargin = 70;
        } else {
            mHorizontalMargin = 30;
            mTextMargin = 20;

        }
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            //match_parent或者写具体数值如20dp
            result = size;
        } else {
            //布局中使用wrap_content
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            // 自己计算一下大小
            result += padding;
            // With AT_MOST the width takes the larger of the suggested size and the limit, so a
            // wrap_content bar fills the space it is offered, while the height takes the smaller
            // and is capped at the limit.
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;

    }

    public int getMax() {
        return mMaxProgress;
    }

    /**
     * 向外提供进度的获取方式
     */
    public int getProgress() {
        return mCurrentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDefaultStyle) {
            calculateDefaultRect();
        } else {
            calculateStyleOneRect();
        }
        canvas.drawRoundRect(mBgRectF, mRoundCorner, mRoundCorner, mBackgroundPaint);
        canvas.drawRoundRect(mProgressRectF, mRoundCorner, mRoundCorner, mProgressPaint);
        if (!mDefaultStyle) {
            // Thumb: a progress-colored circle of radius barHeight / 1.5 with a white dot of
            // radius barHeight / 3 on top, both centered on the bar's end.
            canvas.drawCircle(mProgressX, mProgressY, mBarHeight / 1.5f, mProgressPaint);
            canvas.drawCircle(mProgressX, mProgressY, mBarHeight / 3f, mProgressDotPaint);
            mProgressBgNp.draw(canvas, mNinePatchRectF);
        }
        canvas.drawText(mCurrentDrawText, mDrawTextPointX, mDrawTextPointY, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measure(widthMeasureSpec, true);
        int heightSize = measure(heightMeasureSpec, false);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setMax(int max) {
        // Values of 0 or less are ignored, and the previous max is kept.
        if (max > 0) {
            mMaxProgress = max;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range progress is ignored, keeping the old value and label.
        if (progress <= getMax() && progress >= 0) {
            mCurrentProgress = progress;
            // Integer percentage, rounded down: 37 of 120 gives 3700 / 120 = 30%.
            mCurrentDrawText = getProgress() * 100 / getMax() + "%";
            mDrawTextWidth = mTextPaint.measureText(mCurrentDrawText);
            postInvalidate();
        }
    }
}
