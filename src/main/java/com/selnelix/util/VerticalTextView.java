/*
 * TextView that draws its characters in a vertical column, centred by the width of the glyph 汉.
 * When the column is taller than the view, it scrolls upward in an endless loop.
 * prepareMeasurements runs after the first layout and on each size change: it computes the
 * per-character step and total height, decides needScroll and posts the scroller Runnable. The
 * Runnable advances scrollOffset every 16 ms and redraws, and onDraw draws either a static column
 * or the text twice, offset by scrollOffset.
 */
package com.selnelix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {
    private float scrollOffset = 0;
    private float speed = 1.5f; // 每像素/16ms
    private final float gap = 8; // 避免紧凑
    private int viewHeight;
    private float charHeight;
    private float totalTextHeight;
    private float maxScrollOffset;
    private boolean needScroll = false;

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(null);
        setSingleLine(false);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                prepareMeasurements();
            }
        });
    }

    private void prepareMeasurements() {
        viewHeight = getHeight();
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Example: font top -22 and bottom 6 give 28 + 8 = 36 px per character.
        charHeight = (fm.bottom - fm.top) + gap;

        // 文本总高度（每个字高度相同）
        String text = getText().toString();
        totalTextHeight = charHeight * text.length();

        // Example: 5 characters at 36 px give 180, which is taller than a 150 px view, so the text
        // scrolls.
        needScroll = totalTextHeight > viewHeight;
        // This method runs after the first layout and again on every size change, so the pending
        // Runnable is removed before reposting.
        removeCallbacks(scroller); // 只保留一个滚动循环
        if (needScroll && isAttachedToWindow()) {
            // 最大滚动量设置为整个文本高度 + 一个字高度，保证循环顺畅
            maxScrollOffset = totalTextHeight + charHeight;
            post(scroller);
        }
        // onDraw paints with getPaint() directly, so the paint is given the current text colour
        // here.
        getPaint().setColor(getCurrentTextColor());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needScroll) {
            post(scroller);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scroller);
    }

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            // speed is in pixels per 16 ms tick: 1.5 gives about 94 px per second.
            scrollOffset += speed;
            // 当滚动量超过总内容高度 + 一个字高度时重置，保证首尾连接处隐藏
            if (scrollOffset >= maxScrollOffset) {
                scrollOffset = 0;
            }
            invalidate();
            postDelayed(this, 16);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareMeasurements();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        if (text.isEmpty()) return;

        // Centres a one-character-wide column in the view.
        float xStart = (getWidth() - getPaint().measureText("汉")) / 2;
        float yStart;

        if (!needScroll) {
            // 静态绘制（不滚动时）
            yStart = -getPaint().getFontMetrics().top ;
            for (int i = 0; i < text.length(); i++) {
                canvas.drawText(String.valueOf(text.charAt(i)), xStart, yStart, getPaint());
                yStart += charHeight;
                if (yStart > viewHeight) break;
            }
            return;
        }

        // 动画绘制：文本头尾以一个空格拼接
        String loopedText = text + " " + text;
        yStart = -scrollOffset;

        // 按字符连续绘制
        for (int i = 0; i < loopedText.length(); i++) {
            // 计算当前字符应在的Y位置（轻微补偿字形高度）
            float yPos = yStart - getPaint().getFontMetrics().top ;

            canvas.drawText(String.valueOf(loopedText.charAt(i)), xStart, yPos, getPaint());
            yStart += charHeight;
        }
    }

    // 速度控制
    public void setSpeed(float speedPixelsPer16MS) {
        this.speed = speedPixelsPer16MS;
    }

    // 间隔固定，此方法不做处理
    public void setGap(float gap) {
    }
}
