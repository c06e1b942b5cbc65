package com.telralor.freelol.ui.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a text with one part of it in another color.
 */
public class ColorTextUtil {
    /** Colors the first occurrence of highlight in text; without one the text shows plain. */
    public static void setHighlightText(TextView view, String text, String highlight, int color) {
        SpannableString span = new SpannableString(text);
        // A null or empty highlight gives -1. This matters because indexOf of an empty string is
        // 0, which would set a zero-length span.
        int start = highlight == null || highlight.length() == 0 ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
