/*
 * Builds a bitmap from one of two drawables, chosen by isgreen, writes the given text on it in 28
 * px bold type, and sets the result on an ImageView. drawNewBitmap copies the decoded resource
 * onto a new blank bitmap and passes the canvas to drawText. drawText wraps the text with a
 * StaticLayout to the image width minus 4 px.
 */
package com.selnelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.ImageView;

import com.selnelix.palmbusnew.R;

/**
 * 
* 类名: PicToAddWenZi </br> 
* 描述: 绘制图片及文字 
* 包名：com.selnelix.util 
*
 */
public class PicToAddWenZi {

	/**
	 * 
	 * 标题: drawNewBitmap </br> 
	 * 描述: 向站牌图片上绘制车牌号 
	 * 参数：
	 * @param addText
	 * @param context
	 * 返回类型：void
	 */
	public static void drawNewBitmap(ImageView iv,String addText,Context context,boolean isgreen) {
		Bitmap drawableToBitmap = null;
		if (isgreen) {
			drawableToBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.xingshibus);
		}else{
			drawableToBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.xingshihuise);
		}
		
		final int drawableWidth = drawableToBitmap.getWidth();
		final int drawableHeight = drawableToBitmap.getHeight();
		
		// Decoded resource bitmaps are immutable, so drawing needs a new ARGB_8888 bitmap of the
		// same size.
		Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paintFiter = new Paint();
		paintFiter.setDither(true);
		paintFiter.setFilterBitmap(true);
		Rect rect2 = new Rect(0, 0, drawableWidth, drawableHeight);
		Rect rect1 = new Rect(0, 0, drawableToBitmap.getWidth(),
				drawableToBitmap.getHeight());
		// The source and destination rectangles both cover the full image, so it is copied 1:1
		// with no scaling.
		canvas.drawBitmap(drawableToBitmap, rect1, rect2, paintFiter);

		final TextPaint textPaint = myTextPaint();
		final int posX = 45;
		final int posY = drawableHeight / 5;
		final int wrap = drawableWidth;
		drawText(canvas, textPaint, addText, posX, posY, wrap);

		canvas.save();
		canvas.restore();
		iv.setImageBitmap(bitmap);
	}

	public static TextPaint myTextPaint() {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		// Paint text size is in raw pixels, so 28 is not scaled by screen density.
		textPaint.setTextSize(28.0f);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);//加粗
		textPaint.setColor(Color.argb(255, 94, 38, 18));
		return textPaint;
	}

	public static void drawText(Canvas canvas, TextPaint p, String text,
			int startX, int startY, int maxWidth) {
		// Wrapping uses maxWidth - 4, so a 200 px image wraps lines at 196 px. The spacing
		// multiplier is 1, the extra spacing is 0 and there is no font padding.
		final StaticLayout layout = new StaticLayout(text, p, maxWidth - 4,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		// The text's position comes from this fixed shift of 10 px right and 5 px up, not from
		// startX or startY.
		canvas.translate(10, -5);
		layout.draw(canvas);
	}

}
