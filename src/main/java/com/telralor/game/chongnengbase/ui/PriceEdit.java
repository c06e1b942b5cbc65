/*
 * A numeric price field that accepts only digits, plus a decimal point when the input type allows
 * one. An input filter rebuilds the text each edit would produce and rejects any edit that breaks
 * the format. The XML inputType and maxLength attributes are read first, and applyFilters then
 * installs the filters from those settings. The one-argument constructor skips the attributes, so
 * it keeps the defaults: decimals allowed and no length limit.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ResIds;

public class PriceEdit extends EditText {

    public PriceEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public PriceEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PriceEdit(Context context) {
        super(context);
        applyFilters();
    }

    private int maxLength = -1;
    private boolean allowDecimal = true;

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only inputType and maxLength are read here. An inputType whose value lacks the decimal
        // flag turns decimals off, and that choice then shapes the allowed characters and the
        // length limit.
        TypedArray sa = getContext().obtainStyledAttributes(attrs, ResIds.StyleableIds.PriceEdit);
        int N = sa.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = sa.getIndex(i);

            if(attr == ResIds.StyleableIds.PriceEdit_android_inputType) {
                String inputType = sa.getString(attr);
                if (inputType != null && inputType.length() > 0) {
                    int it = sa.getInt(attr, getInputType());
                    if ((it & InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0) {
                        allowDecimal = false;
                    }
                    setInputType(it);
                }
            } else if (attr == ResIds.StyleableIds.PriceEdit_android_maxLength) {
                maxLength = sa.getInt(attr, -1);
            }
        }

        sa.recycle();
        // This runs after the attribute loop so the filters use the final allowDecimal and
        // maxLength values. Because setFilters replaces the whole filter array, any filters
        // installed earlier are dropped.
        applyFilters();
    }

    public void applyFilters() {
        String allowChars = "0123456789";
        if (allowDecimal) {
            allowChars = allowChars + ".";
        }
        NumberInputFilter numberInputFilter = new NumberInputFilter(allowChars);
        InputFilter.LengthFilter lengthFilter = null;
        if (maxLength > 0) {
            // Decimal mode adds three characters: one for the point and two for the fractional
            // digits. So a maxLength of 5 allows "12345.67", which is 8 characters.
            int max = allowDecimal ? maxLength + 3 : maxLength;
            lengthFilter = new InputFilter.LengthFilter(max);
        }

        if (lengthFilter != null) {
            setFilters(new InputFilter[] { numberInputFilter, lengthFilter });
        } else {
            setFilters(new InputFilter[] { numberInputFilter });
        }
    }

    class NumberInputFilter implements InputFilter {
        String allowedChars;

        public NumberInputFilter(String allowedChars) {
            this.allowedChars = allowedChars;
        }

        /**
         * Returning "" drops the whole insertion, and returning null accepts it as typed. A single
         * disallowed character therefore rejects an entire paste.
         */
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (allowedChars == null || allowedChars.length() == 0) {
                return null;
            }

            for (int i = start; i < end; ++i) {
                char ch = source.charAt(i);
                if (allowedChars.indexOf(ch) == -1) {
                    return "";
                }
            }

            // This builds the text as it would look after the edit, by putting the source in place
            // of dest[dstart, dend).
            String newText = "";
            if (dest.length() > 0) {
                if (dstart > 0) {
                    newText = dest.subSequence(0, dstart).toString();
                }
                newText = newText + source;
                newText = newText + dest.subSequence(dend, dest.length());
            } else {
                newText = source.toString();
            }

            int len = newText.length();
            int pointPos = newText.indexOf('.');
            if (pointPos == -1) {
                pointPos = len;
            }
            // The loop rejects a second point, an integer part longer than maxLength, and more
            // than two fractional digits. With maxLength 5 and text "123.45", typing "6" gives
            // "123.456". Index 6 minus the point at 3 is 3, which is more than 2, so the edit is
            // rejected.
            for (int i = 0; i < len; ++i) {
                if (newText.charAt(i) == '.' && i != pointPos) {
                    return "";
                }
                if (i < pointPos && maxLength > 0 && i >= maxLength) {
                    return "";
                } else if (i > pointPos) {
                    // consider only two digits after point
                    if (i - pointPos > 2) {
                        return "";
                    }
                }
            }
            return null;
        }
    }
}
