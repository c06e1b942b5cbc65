/*
 * TextView that draws a list of strings as a vertical ticker, highlighting the item at
 * currentIndex and advancing it at intervals. startScroll runs a background thread that selects
 * each index in turn, wrapping to 0 after the last. After each selection it posts an
 * InvalidateRunnable through handler so onDraw repaints. onDraw draws the selected item at a
 * cached baseline, and draws its neighbours above and below at itemHeight steps from the vertical
 * middle, clipped to the view. Detaching interrupts the thread and marks the ticker paused;
 * reattaching starts a fresh thread from index 0.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telralor.freelol.util.AppUtils;

import java.util.List;

public class VerticalScrollTextView extends TextView {

	private Paint normalPaint; // 画笔
	private Paint highlightPaint; // 选中的画笔

	private int textHeight; // 文字高度

	private float middleY; // 中间表示位置的y坐标
	private float width;
	private int height;

	private int highlightColor = 0x0efeffff; // 文字高亮的背景颜色

	/**
	 * Index of the highlighted item; selectItem writes it from the scroll thread and onDraw reads
	 * it on the drawing thread.
	 */
	public int currentIndex = 0;

	private int normalTextSize;// 普通状态下文本的字体大小
	private int highlightTextSize; // 选中状态下文本字体的大小

	private List<String> textList; // 要显示的文本数据

	/**
	 * -1 means not computed yet; onDraw fills it in once from the measured height and font metrics
	 * and keeps that value afterwards.
	 */
	int baseLineY = -1; // 绘制基准Y线

	private int scrollTimeMills = 1000; // 滚动间隔时间

	private Thread scrollThread;
	private boolean scrollPaused;

	private static final int NORMAL_TEXT_SIZE = 13; // 普通文本的字体大小
	private static final int HIGHLIGHT_TEXT_SIZE = 13; // 选中后文本的字体大小

	private static final int DEFAULT_TEXT_HEIGHT = 40; // 默认的文本高度 dp
	private static final int DEFAULT_SCROLL_MILLS = 5000; // 默认时间间隔5秒钟

	public VerticalScrollTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public VerticalScrollTextView(Context context) {
		super(context);
		initPaints();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public void setNormalTextSize(int textSize) {
		// Sizes are given in dp and stored in pixels.
		this.normalTextSize = AppUtils.dpToPx(getContext(), textSize);
		if (normalPaint != null) {
			normalPaint.setTextSize(normalTextSize);
		}
	}

	public void setHightLightTextSize(int textSize) {
		this.highlightTextSize = AppUtils.dpToPx(getContext(), textSize);
		if (normalPaint != null) {
			highlightPaint.setTextSize(highlightTextSize);
		}
	}

	public void setTextHeight(int height) {
		this.textHeight = height;
	}

	public void setHightLightColor(int color) {
		highlightColor = color;
	}

	public void setScrollTimeMills(int scrollTimeMills) {
		this.scrollTimeMills = scrollTimeMills;
	}

	private void initPaints() {
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true); // 抗锯齿
		normalPaint.setColor(0xff000000); // 黑色
		normalPaint.setTypeface(Typeface.SERIF);
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(0xffff0000); // 红色
		highlightPaint.setTypeface(Typeface.SANS_SERIF);
		applyDefaults();
	}

	private void applyDefaults() {
		setNormalTextSize(NORMAL_TEXT_SIZE);
		setHightLightTextSize(HIGHLIGHT_TEXT_SIZE);
		// -1: 使用控件高度作为行高
		setTextHeight(-1);
		setScrollTimeMills(DEFAULT_SCROLL_MILLS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (textList == null || textList.isEmpty()) {
			return;
		}
		int position = currentIndex;
		int size = textList.size();
		float itemHeight = 0;
		// Row spacing: -1 uses the view height, a positive value is dp converted to pixels, and 0
		// or any other negative value falls back to DEFAULT_TEXT_HEIGHT dp. For example, with the
		// default -1 and a view 120 px tall, middleY is 60, so the next item down would sit at
		// 180, lies below the view and is skipped.
		if (textHeight == -1) {
			itemHeight = height;
		} else if (textHeight > 0) {
			itemHeight = AppUtils.dpToPx(getContext(), textHeight);
		} else {
			itemHeight = (float) AppUtils.dpToPx(getContext(),
					DEFAULT_TEXT_HEIGHT);
		}
		if (baseLineY == -1) {
			Rect r = new Rect();
			normalPaint.getTextBounds(textList.get(currentIndex), 0, textList
					.get(currentIndex).length(), r);
			FontMetricsInt fm = normalPaint.getFontMetricsInt();
			// Centres the text vertically. fm.top is negative, so (measuredHeight - (bottom -
			// top)) / 2 is the gap above the text, and subtracting top moves from the top of the
			// text box down to the baseline. For example, with height 100, top -30 and bottom 8:
			// (100 - 38) / 2 = 31, and 31 + 30 = 61.
			baseLineY = (this.getMeasuredHeight() - fm.bottom + fm.top) / 2
					- fm.top;
		}
		/* 绘制 */
		canvas.drawColor(highlightColor);
		Paint normal = normalPaint;
		Paint highlight = highlightPaint;
		normal.setTextAlign(Align.LEFT);
		float y;

		if (position != -1) {
			// 绘制当前项
			highlight.setTextAlign(Align.LEFT);
			canvas.drawText(textList.get(position), 0, baseLineY, highlight);

			// 向上绘制项
			y = middleY;
			// Walks back from the item before the selected one and stops once a row would fall
			// above the top edge.
			for (int i = position - 1; i >= 0; i--) {
				y = y - itemHeight;
				if (y < 0) {
					break;
				}

				canvas.drawText(textList.get(i), 0, y, normal);
			}

			// 向下绘制项
			y = middleY;
			// Walks forward from the item after the selected one and stops once a row would fall
			// below the bottom edge.
			for (int i = position + 1; i < size; i++) {
				y = y + itemHeight;
				if (y > height) {
					break;
				}
				canvas.drawText(textList.get(i), 0, y, normal);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Stores the size that onDraw uses for spacing and clipping.
		middleY = h * 0.5f;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if onDetachedFromWindow stopped a running thread; a ticker that was never
		// started stays idle.
		if (scrollPaused) {
			scrollPaused = false;
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupting wakes the thread from its sleep, which ends its loop; redraws already
		// posted are removed as well.
		if (scrollThread != null) {
			scrollThread.interrupt();
			scrollPaused = true;
		}
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Stores position as the highlighted index and returns it; -1 is returned without changing
	 * anything.
	 */
	public long selectItem(int position) {
		if (position == -1) {
			return -1;
		} else {
			currentIndex = position;
			return position;
		}
	}

	public void setList(List<String> textList) {
		this.textList = textList;
	}

	public void startScroll() {
		// Interrupts any earlier thread before starting a new one, since each thread keeps its own
		// index.
		if (scrollThread != null) {
			scrollThread.interrupt();
		}
		scrollThread = new Thread(new ScrollRunnable());
		scrollThread.start();
	}

	class ScrollRunnable implements Runnable {

		/**
		 * The interval and item count are captured when the runnable is created, so a later
		 * setScrollTimeMills or setList only applies from the next startScroll.
		 */
		long interval = scrollTimeMills;
		int itemCount = textList.size();
		int index = 0;

		@Override
		public void run() {
			while (true) {
				selectItem(index);
				handler.post(scrollRunnable);
				// With an empty list, index 0 is selected and posted once and the thread ends, so
				// the modulo below never divides by zero.
				if (itemCount == 0) {
					return;
				}
				try {
					Thread.sleep(interval);
					// For example, with 3 items the index runs 0, 1, 2, 0, and so on.
					index = (index + 1) % itemCount;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	/**
	 * Handler() binds to the Looper of the thread that builds the view, so posted redraws run on
	 * that thread.
	 */
	Handler handler = new Handler();
	Runnable scrollRunnable = new InvalidateRunnable(this);

}
