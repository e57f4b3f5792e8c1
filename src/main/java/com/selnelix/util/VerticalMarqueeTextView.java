/*
 * TextView that draws its characters one at a time on a canvas rotated by -90 degrees, and scrolls
 * the view vertically when the text is taller than the view. onMeasure estimates the text height
 * as character count times one line height and derives scrollDistance. onAttachedToWindow and
 * computeScroll start a linear Scroller over that distance for duration ms, restarting it from 0
 * each time it finishes. Detaching aborts the scroll.
 */
package com.selnelix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalMarqueeTextView extends AppCompatTextView {

    private int singleCharHeight;  // 单个字高度
    private int textHeight;        // 文字总高度
    private int viewHeight;        // 文本显示高度
    private int scrollDistance;    // 滚动距离
    private long duration = 5000;   // 滚动时长
    private Scroller scroller;

    public VerticalMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        singleCharHeight = (int) Math.ceil(fm.bottom - fm.top);
        // Example: a 20 px line and 10 characters give 200; a 150 px view then gives
        // scrollDistance 50. Text that fits gives 0, and nothing scrolls.
        textHeight = getText().length() * singleCharHeight;
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        scrollDistance = Math.max(0, textHeight - viewHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int bottom = getHeight();
        // The canvas turns a quarter counterclockwise about the bottom-left corner. Each character
        // is drawn at the same x, with y advanced by the font spacing.
        canvas.rotate(-90, 0, bottom);

        String text = getText().toString();
        TextPaint paint = getPaint();
        float x = getPaddingLeft();
        float y = paint.getFontMetrics().bottom;
        for (int i = 0; i < text.length(); i++) {
            String singleText = String.valueOf(text.charAt(i));
            canvas.drawText(singleText, x, y + i * paint.getFontSpacing(), paint);
        }
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        // computeScroll is called during drawing. While the scroller runs, the view's scroll Y
        // follows it and another frame is requested. When it ends and scrollDistance > 0, a new
        // scroll starts from 0, which makes the loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else if (scrollDistance > 0) {
            scroller.startScroll(0, 0, 0, scrollDistance, (int) duration);
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first measure, scrollDistance is 0; computeScroll then starts the loop on a
        // later draw.
        if (scrollDistance > 0) {
            scroller.startScroll(0, 0, 0, scrollDistance, (int) duration);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.abortAnimation();
    }

    /**
     * The new duration applies only when the next startScroll begins; it is cast to int there.
     */
    public void setScrollDuration(long duration) {
        this.duration = duration;
    }
}
