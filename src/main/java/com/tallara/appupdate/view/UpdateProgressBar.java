/*
 * Draws a horizontal progress bar with a percent label, in one of two layouts. The constructor
 * reads styled attributes. initializePainters then builds the paints and, for the non-default
 * style, a nine-patch bubble with wider margins. setMax and setProgress store values and refresh
 * the label text and its width. onDraw recomputes every rectangle from the current size before
 * painting. initializePainters must run before setProgress, which measures text with mTextPaint.
 */
package com.tallara.appupdate.view;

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

import com.tallara.update.R;

public class UpdateProgressBar extends View {
    private int mBottomMargin;
    private Paint mProgressDotPaint;
    private NinePatch mProgressBgNp;
    private RectF mNinePatchRectF;
    private int mMaxProgress;
    private int mCurrentProgress = 0;
    private int mProgressColor;
    private int mBgColor;
    private int mTextColor;
    private String mCurrentDrawText;
    private float mBarHeight;
    private final RectF mBgRectF = new RectF(0, 0, 0, 0);
    private Paint mBackgroundPaint;
    private final RectF mProgressRectF = new RectF(0, 0, 0, 0);
    private Paint mProgressPaint;
    private float mProgressX;
    private float mProgressY;
    private Paint mTextPaint;
    private float mRoundCorner = 0;
    private float mDrawTextWidth;
    private float mDrawMaxTextWidth;
    private float mDrawTextPointX;
    private float mDrawTextPointY;
    private float mTextSize;
    private int mTextMargin = 0;
    private boolean mDefaultStyle;
    private int mHorizontalMargin = 0;


    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed pixel gap under the bar, used only by the non-default layout.
        mBottomMargin = 20;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar, defStyleAttr, 0);
        mProgressColor = ta.getColor(R.styleable.UpdateProgressBar_update_progress_pb_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mBgColor = ta.getColor(R.styleable.UpdateProgressBar_update_progress_bg_color, context.getResources().getColor(R.color.update_dialog_default_pb_bg));
        // getDimension returns these defaults as raw pixels when the attribute is absent.
        mBarHeight = ta.getDimension(R.styleable.UpdateProgressBar_update_progress_bar_height, 12);
        mRoundCorner = ta.getDimension(R.styleable.UpdateProgressBar_update_progress_round_corner, 6);
        mTextSize = ta.getDimension(R.styleable.UpdateProgressBar_update_progress_text_size, 20);
        mTextColor = ta.getColor(R.styleable.UpdateProgressBar_update_progress_text_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mDefaultStyle = ta.getBoolean(R.styleable.UpdateProgressBar_update_progress_style_default, true);
        // This must come before setMax and setProgress: setProgress measures its label with
        // mTextPaint and divides by the max.
        initializePainters();
        setMax(ta.getInt(R.styleable.UpdateProgressBar_update_progress_max, 100));
        setProgress(ta.getInt(R.styleable.UpdateProgressBar_update_progress_current, 0));
        ta.recycle();
    }


    /**
     * Centers the bar vertically and ends it early, leaving room for the widest label. Example:
     * width 600, no padding, margin 30, label width 50, text margin 20 gives relBarWidth 500, so
     * the bar spans 30 to 500. At 50 of 100 the fill ends at 30 + 470 * 50 / 100 = 265.
     */
    private void calculateDefaultRect() {

        float relBarWidth = getWidth() - getPaddingRight() - mHorizontalMargin - mDrawMaxTextWidth - mTextMargin;
        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        mBgRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        mBgRectF.right = relBarWidth;
        mBgRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mProgressRectF.left = getPaddingLeft() + mHorizontalMargin;
        mProgressRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        mProgressRectF.right = mHorizontalMargin + (relBarWidth - mProgressRectF.left) * mCurrentProgress / mMaxProgress;
        mProgressRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mDrawTextPointX = getWidth() - mHorizontalMargin - mDrawTextWidth;
        // Subtracting the mean of descent and ascent, which is negative, moves the baseline down
        // so the glyphs center on the view's middle.
        mDrawTextPointY = (int) (getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f);
    }

    /**
     * Places the bar mBottomMargin above the bottom edge. A knob sits at the fill's end, with the
     * label centered over it in a bubble. With height 100, bar 12 and margin 20, the bar spans y
     * 68 to 80 and the bubble spans y 10 to 100 - 12 - 40 + 5 = 53.
     */
    private void calculateStyleOneRect(){
        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        mBgRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mBgRectF.right = getWidth() - getPaddingRight() - mHorizontalMargin;
        mBgRectF.bottom = getHeight() - mBottomMargin;

        mProgressX = mHorizontalMargin + (mBgRectF.right - mProgressRectF.left) * mCurrentProgress / mMaxProgress;
        // This is the bar's vertical center, so the knob circles in onDraw center on the bar.
        mProgressY = getHeight() - mBottomMargin - mBarHeight / 2.0f;
        mProgressRectF.left = getPaddingLeft()+mHorizontalMargin;
        mProgressRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mProgressRectF.right = mProgressX;
        mProgressRectF.bottom = getHeight() - mBottomMargin;

        mDrawTextPointX = mProgressX - mDrawTextWidth/2;
        mDrawTextPointY = getHeight()/3-2;
        // The bubble width comes from the widest label plus 5 px on each side, so it doesn't
        // resize as the digits change.
        mNinePatchRectF.left = (mProgressX - mDrawMaxTextWidth / 2.0f)-5f;
        mNinePatchRectF.top = 10f;
        mNinePatchRectF.right = mProgressX + mDrawMaxTextWidth / 2.0f+5f;
        mNinePatchRectF.bottom = getHeight() - mBarHeight - mBottomMargin*2 + 5f;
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
        // "100%" is measured once as the widest label. It reserves room for the label in the
        // default layout and sets the bubble width in the other.
        mDrawMaxTextWidth = mTextPaint.measureText("100%");
        // mProgressBgNp and mNinePatchRectF are created only in this branch, and onDraw and
        // calculateStyleOneRect use them only when mDefaultStyle is false.
        if (!mDefaultStyle) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.do_config_progress_bg);
            byte[] chunk = bitmap.getNinePatchChunk();
            mProgressBgNp = new NinePatch(bitmap, chunk, null);
            mNinePatchRectF = new RectF(0, 0, 0, 0);
            mHorizontalMargin = 60;
            mTextMargin = 70;
        } else {
            mHorizontalMargin = 30;
            mTextMargin = 20;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is recomputed on every draw, so it follows size and progress changes without
        // caching.
        if(mDefaultStyle){
            calculateDefaultRect();
        }else{
            calculateStyleOneRect();
        }
        canvas.drawRoundRect(mBgRectF, mRoundCorner, mRoundCorner, mBackgroundPaint);
        canvas.drawRoundRect(mProgressRectF, mRoundCorner, mRoundCorner, mProgressPaint);
        // Drawn after the bar so the knob and bubble sit on top, and before the text so the label
        // shows inside the bubble. The outer circle takes the progress color; the inner white
        // circle, a third of the bar height, forms the dot.
        if(!mDefaultStyle){
            canvas.drawCircle(mProgressX,mProgressY,mBarHeight/1.5f,mProgressPaint);
            canvas.drawCircle(mProgressX,mProgressY,mBarHeight/3,mProgressDotPaint);
            mProgressBgNp.draw(canvas, mNinePatchRectF);
        }
        canvas.drawText(mCurrentDrawText, mDrawTextPointX, mDrawTextPointY, mTextPaint);
    }

    /**
     * EXACTLY takes the given size. Otherwise the result is the suggested minimum plus padding,
     * and under AT_MOST width takes the larger value while height takes the smaller. Example:
     * AT_MOST 800 with minimum 0 and padding 20 gives width 800 but height 20.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, val);
                } else {
                    result = Math.min(result, val);
                }
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    public int getMax() {
        return mMaxProgress;
    }

    /**
     * A value of zero or less is ignored and the previous max stays. The current progress and
     * label are not recomputed here.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.mMaxProgress = maxProgress;
            postInvalidate();
        }
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    /**
     * Values outside 0 to max are ignored. The label uses integer division: 37 of 250 gives 3700 /
     * 250 = 14, so "14%". postInvalidate lets this be called off the UI thread.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            this.mCurrentProgress = progress;
            mCurrentDrawText = (getProgress() * 100 / getMax()) + "%";
            mDrawTextWidth = mTextPaint.measureText(mCurrentDrawText);
            postInvalidate();
        }
    }
}
