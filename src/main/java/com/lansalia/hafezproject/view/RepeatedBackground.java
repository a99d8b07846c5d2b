/*
 * A LinearLayout that tiles its background bitmap down its height. init clears the will-not-draw
 * flag so onDraw runs, and onSizeChanged keeps the size. onDraw paints white, then draws the
 * bitmap scaled to the full width, tile after tile from the top. The background must be a
 * BitmapDrawable, or the cast in onDraw throws.
 */
package com.lansalia.hafezproject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RepeatedBackground extends LinearLayout {

	private int width;
	private int height;

	private RectF mRect;
	
	public RepeatedBackground(Context context) {
		super(context);
		
		init(context);
	}
	
	public RepeatedBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public RepeatedBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		setWillNotDraw(false);
		mRect = new RectF();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(Color.WHITE);
		
		Drawable bgd = getBackground();
		Bitmap b = ((BitmapDrawable) bgd).getBitmap();
		int bw = bgd.getIntrinsicWidth();
		int bh = bgd.getIntrinsicHeight();
		// height of one tile scaled to the view width
		int bottom = bh * width / bw;
		int top = 0;

		while (height > top) {
			// set reads top first, then top += bottom stores the tile's bottom edge as the next
			// top; e.g. a 200x100 bitmap in a 1080x1500 view gives 540-pixel tiles at 0, 540 and
			// 1080, the last one cut off at 1500.
			mRect.set(0, top, width, top += bottom);
			canvas.drawBitmap(b, null, mRect, null);
		}
	}
}
