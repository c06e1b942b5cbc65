/*
 * LinearLayout that draws a one-pixel horizontal line along its bottom edge after its children,
 * using a paint that every constructor sets up.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LineLinearLayout extends LinearLayout {

	private Paint linePaint;

	public LineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public LineLinearLayout(Context context) {
		super(context);
		initPaint(context);
	}

	public LineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initPaint(context);
	}

	private void initPaint(Context context) {
		linePaint = new Paint();
		linePaint.setColor(0xffc0c0c0);
		linePaint.setStrokeWidth(1.0f);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawing after super.dispatchDraw puts the line on top of the children. y = height - 1
		// places it on the last visible pixel row, because y = height lies just outside the view.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth(),
				this.getHeight() - 1, linePaint);
	}
}
