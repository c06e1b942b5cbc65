/*
 * A TextView that draws its content itself and wraps lines by the measured width of each
 * character. The constructor reads size, color, line padding and typeface from attributes, fixes
 * 29 px margins, and derives maxLineWidth from the screen width. onMeasure forces those margins
 * onto LinearLayout params and takes the height from computeHeight, and onDraw repeats the same
 * wrapping to place each line. The text comes only from setContent. textHeight and maxLineWidth
 * are static, so every instance shares them, and the last measure or draw sets them.
 */
package com.telralor.freelol.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.ResourceIds;

import java.util.Vector;

public class WrapTextView extends TextView {
    /**
     * Used both to measure character widths and to draw the lines.
     */
    private Paint paint = null;
    /**
     * Stays empty until setContent. That setter neither requests layout nor invalidates, so new
     * text appears at the next measure and draw.
     */
    private String content = "";
    /**
     * Extra pixels added to every line's height.
     */
    private float padding = 0.0F;
    private int leftMargin;
    private int rightMargin;
    private int bottomMargin;
    public static int textHeight;
    /**
     * Example: on a screen 1080 px wide this is 1080 - 29 - 29 = 1022.
     */
    public static int maxLineWidth;

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomTextView);
        int width = dm.widthPixels;
        this.leftMargin = 29;
        this.rightMargin = 29;
        this.bottomMargin = 29;
        // Attribute indexes: 2 text size (default 34), 3 color, 4 line padding (default 15), 1
        // typeface selector.
        float textSize = a.getDimension(2, 34.0F);
        int textColor = a.getColor(3, this.getResources().getColor(R.color.accountmanage_black));
        float paddingSize = a.getDimension(4, 15.0F);
        int typeface = a.getColor(1, 0);
        a.recycle();
        maxLineWidth = width - this.leftMargin - this.rightMargin;
        this.padding = paddingSize;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(textColor);
        this.paint.setTextSize(textSize);
        // Values 0 to 3 pick the default, sans-serif, serif or monospace face; any other value
        // falls back to the default.
        switch(typeface) {
            case 0:
                this.paint.setTypeface(Typeface.DEFAULT);
                break;
            case 1:
                this.paint.setTypeface(Typeface.SANS_SERIF);
                break;
            case 2:
                this.paint.setTypeface(Typeface.SERIF);
                break;
            case 3:
                this.paint.setTypeface(Typeface.MONOSPACE);
                break;
            default:
                this.paint.setTypeface(Typeface.DEFAULT);
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lines = 0;
        Vector arr = new Vector();
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        // Example: top -30 and descent 8 give ceil(38) = 38, plus padding 15, so each line is 53
        // px.
        int lineHeight = (int)Math.ceil((double)(fm.descent - fm.top)) + (int)this.padding;
        int lineWidth = 0;
        int start = 0;

        // split the text into lines on '\n' and wherever the width limit is exceeded
        for(int i = 0; i < this.content.length(); ++i) {
            char ch = this.content.charAt(i);
            float[] arrayOfInt = new float[1];
            String textChar = String.valueOf(ch);
            this.paint.getTextWidths(textChar, arrayOfInt);
            // Code 10 is '\n'. The line ends before it, and start skips past it so the newline is
            // never drawn.
            if(ch == 10) {
                ++lines;
                arr.addElement(this.content.substring(start, i));
                start = i + 1;
                lineWidth = 0;
            } else {
                lineWidth += (int)Math.ceil((double)arrayOfInt[0]);
                // Example: with maxLineWidth 100 and 30 px characters, the fourth character brings
                // the width to 120. The first three become a line, and i-- makes the loop measure
                // the fourth again as the first character of the next line.
                if(lineWidth > maxLineWidth) {
                    arr.addElement(this.content.substring(start, i));
                    start = i--;
                    ++lines;
                    lineWidth = 0;
                } else if(i == this.content.length() - 1) {
                    ++lines;
                    arr.addElement(this.content.substring(start, this.content.length()));
                }
            }
        }

        // Rewritten on every draw, using the same formula as computeHeight.
        WrapTextView.textHeight = lines * lineHeight + 2;

        for(int j = 0; j < lines; ++j) {
            String line = (String)arr.elementAt(j);
            // Lines start at x = 2; line j has its baseline at y = 30 + j × lineHeight.
            canvas.drawText(line, 2, j * lineHeight + 30, this.paint);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and its result is then replaced by this view's own width and
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = this.measureHeight(heightMeasureSpec);
        int width = this.measureWidth(widthMeasureSpec);
        this.setMeasuredDimension(width, height);
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // The margins are set only when they differ, which avoids calling setLayoutParams again on
        // every measure.
        if(lp instanceof LinearLayout.LayoutParams
                && (((LinearLayout.LayoutParams)lp).leftMargin != this.leftMargin
                || ((LinearLayout.LayoutParams)lp).rightMargin != this.rightMargin
                || ((LinearLayout.LayoutParams)lp).bottomMargin != this.bottomMargin)) {
            LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams)lp;
            vl.leftMargin = this.leftMargin;
            vl.rightMargin = this.rightMargin;
            vl.bottomMargin = this.bottomMargin;
            // Applies the margins to the view's LinearLayout params when they differ, so the
            // margins always apply.
            this.setLayoutParams(vl);
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Counts lines with the same rules as onDraw but keeps no strings; the static textHeight
        // holds the result.
        this.computeHeight();
        int result = WrapTextView.textHeight;
        // EXACTLY uses the spec size. Any other mode uses the computed text height.
        return specMode == MeasureSpec.EXACTLY?specSize:result;
    }

    private void computeHeight() {
        WrapTextView.textHeight = 0;
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        int lineHeight = (int)Math.ceil((double)(fm.descent - fm.top)) + (int)this.padding;
        int lineWidth = 0;
        int lines = 0;

        for(int i = 0; i < this.content.length(); ++i) {
            char ch = this.content.charAt(i);
            float[] widths = new float[1];
            String textChar = String.valueOf(ch);
            this.paint.getTextWidths(textChar, widths);
            if(ch == 10) {
                ++lines;
                lineWidth = 0;
            } else {
                lineWidth += (int)Math.ceil((double)widths[0]);
                if(lineWidth > maxLineWidth) {
                    ++lines;
                    // Stepping back re-counts the overflowing character as the start of the next
                    // line, matching onDraw.
                    --i;
                    lineWidth = 0;
                } else if(i == this.content.length() - 1) {
                    ++lines;
                }
            }
        }

        WrapTextView.textHeight = lines * lineHeight + 2;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and EXACTLY use the spec size, and UNSPECIFIED gives 500.
        return specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY?500:specSize;
    }

    /**
     * Replaces the text to draw; the TextView's own text is not changed.
     */
    public void setContent(String text) {
        this.content = text;
    }
}
