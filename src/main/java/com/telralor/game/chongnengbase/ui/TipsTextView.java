/*
 * Compound view that inflates the tips_view layout into itself and exposes an image, a caption and
 * a count label. The constructors that take attributes read text, text size, colour, scale type
 * and image source, then apply them to the inflated children, so inflation has to happen first.
 * The scale type also sets the count label's right margin, and both text setters hide their label
 * when the text is empty.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ResIds;

public class TipsTextView extends RelativeLayout {

    private TextView countView;
    private TextView textView;
    private ImageView imageView;

    public static void log(String format, Object... args) {
    }

    /**
     * Indexed by the integer scaleType attribute, from 0 for MATRIX to 7 for CENTER_INSIDE; values
     * outside 0..7 are ignored.
     */
    private static final ScaleType[] scaleTypes = new ScaleType[] {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE
    };

    public TipsTextView(Context context) {
        super(context);

        initViews(context);
    }

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        applyAttributes(context, attrs);
    }

    public TipsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(context);

        applyAttributes(context, attrs);
    }

    /**
     * The three children are looked up once and kept; every other method relies on the inflated
     * layout providing these ids.
     */
    private void initViews(Context context) {
        View.inflate(context, ResIds.LayoutIds.tips_view, this);

        countView = (TextView)this.findViewById(ResIds.ViewIds.tips_count);
        textView = (TextView)this.findViewById(ResIds.ViewIds.text);
        imageView = (ImageView)this.findViewById(ResIds.ViewIds.image);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResIds.StyleableIds.TipsTextView);

        // Only attributes that are actually set are visited, through getIndex. The text is
        // collected here and applied after the loop; it defaults to empty, so without android:text
        // the caption is hidden.
        int n = a.getIndexCount();
        String txt = "";
        for (int i = 0; i < n; ++i) {
            int index = a.getIndex(i);
            if (index == ResIds.StyleableIds.TipsTextView_android_text) {
                txt = a.getString(index);
            } else if (index == ResIds.StyleableIds.TipsTextView_android_textSize) {
                // The size is read as a string and parsed; a missing unit or a value of 0 leaves
                // the caption's size unchanged.
                String str = a.getString(index);
                ParsedSize ex = this.parseDimension(str);
                if (ex != null && ex.value != 0.0f) {
                    textView.setTextSize(ex.inSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, ex.value);
                }
            } else if (index == ResIds.StyleableIds.TipsTextView_android_textColor) {
                // -128 marks an unread value, so a colour equal to it is skipped too.
                int color = a.getInt(index, -128);
                if (color != -128) {
                    textView.setTextColor(color);
                }
            } else if (index == ResIds.StyleableIds.TipsTextView_android_scaleType){
                int nType = a.getInt(index, -128);
                if(nType >= 0 && nType < scaleTypes.length) {
                    setScaleType(scaleTypes[nType]);
                }
            }

            log("------[jkl] attr[%d] end----", i);
        }

        // src is read outside the loop; without it, the layout's own image stays.
        Drawable drawable = a.getDrawable(ResIds.StyleableIds.TipsTextView_android_src);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        setImageText(txt);

        a.recycle();
    }

    public void setScaleType(ScaleType e) {
        imageView.setScaleType(e);
        // The count label's right margin is 15 raw pixels by default, 10dp for CENTER_INSIDE and
        // 2dp for FIT_XY, which is 20 and 4 pixels at density 2. The cast below throws
        // ClassCastException unless the label's layout params are margin params.
        int margin = 15;
        if (e == ScaleType.CENTER_INSIDE) {
            margin = dipToPx(this.getContext(), 10);
        } else if (e == ScaleType.FIT_XY) {
            margin = dipToPx(this.getContext(), 2);
        }

        MarginLayoutParams lp = (MarginLayoutParams)countView.getLayoutParams();
        lp.setMargins(0, 0, margin, 0);
        countView.setLayoutParams(lp);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Converts dp to pixels with the display density and truncates, so 3dp at density 1.5 gives
     * 4.5, returned as 4.
     */
    public static int dipToPx(Context c, int dip) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dip, metrics);
        return (int)px;
    }

    /**
     * Same parsing as TextStyleUtil.parseDimension but into a ParsedSize; returns null when no
     * unit is found and throws NumberFormatException on a non-numeric prefix.
     */
    private TipsTextView.ParsedSize parseDimension(String size) {
        TipsTextView.ParsedSize value = null;
        int len = size == null ? 0 : size.length();
        if(len != 0) {
            boolean inSp = true;
            int end = size.indexOf("sp");
            if(end == -1) {
                inSp = false;
                end = size.indexOf("dp");
                if(end == -1) {
                    end = size.indexOf("dip");
                }
            }

            if(end != -1) {
                value = new TipsTextView.ParsedSize();
                value.value = Float.parseFloat(size.substring(0, end));
                value.inSp = inSp;
            }
        }

        return value;
    }

    /**
     * txt must not be null. Empty text hides the count label with GONE so it takes no space, and
     * any other text shows it.
     */
    public void setTipsText(CharSequence txt) {
        countView.setText(txt);
        countView.setVisibility(txt.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setImageText(CharSequence txt) {
        textView.setText(txt);
        textView.setVisibility(txt.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Parsed size: the number, and whether it was in sp rather than dp.
     */
    class ParsedSize {
        public float value;
        public boolean inSp;

        ParsedSize() {
        }
    }
}
