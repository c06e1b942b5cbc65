/*
 * Shows a confirm-style dialog in an activity of its own. A caller fills a Builder and calls
 * show(), which parks the builder in the static pending field and starts this activity. onCreate
 * takes that builder and lays out the title, message, optional content view and two buttons.
 * Button clicks and back presses go through onButton to the builder's listener. The builder
 * survives a configuration change through onRetainNonConfigurationInstance, so the same settings
 * and listener apply after a rotation.
 */
package com.telralor.freelol.ui.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telralor.freelol.R;

/**
 * A dialog shown as its own activity. The Builder collects the parts and starts the activity,
 * which takes the pending builder and reports its buttons to the DialogActionListener.
 */
public class DialogActivity extends Activity {
    public enum Style {
        DEFAULT
    }

    public interface DialogActionListener {
        void onConfirm(DialogActivity activity);

        void onCancel(DialogActivity activity);
    }

    /** The builder handed from show() to the started activity. */
    static Builder pending;

    /**
     * The settings this instance shows; null only when onCreate found none and finished.
     */
    Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the first onCreate has already cleared pending, so the retained builder
        // is the only source here.
        builder = (Builder) getLastNonConfigurationInstance();
        if (builder == null) {
            builder = pending;
            // Clearing pending hands the builder to one activity only; a later onCreate with no
            // new show() behind it gets null and finishes.
            pending = null;
        }
        // With no builder there is nothing to lay out, so the activity closes before
        // setContentView.
        if (builder == null) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_activity);
        TextView title = (TextView) findViewById(R.id.confirm_title);
        title.setText(builder.title);
        // The title shows only when both flags are true. Every flag defaults to false, so a
        // builder with no setters called shows no title, message or buttons.
        title.setVisibility(builder.showTitleBar && builder.showTitle ? View.VISIBLE : View.GONE);
        TextView message = (TextView) findViewById(R.id.confirm_tip);
        message.setText(builder.message);
        message.setVisibility(builder.showMessage ? View.VISIBLE : View.GONE);
        if (builder.contentView != null) {
            // A View can have only one parent. After a rotation the retained content view still
            // sits in the old activity's frame, and addView would throw without this removal.
            if (builder.contentView.getParent() != null) {
                ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
            }
            ((FrameLayout) findViewById(R.id.dialog_content)).addView(builder.contentView);
        }
        View ok = findViewById(R.id.confirm_ok);
        ok.setVisibility(builder.showOkButton ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new ButtonListener(true));
        View cancel = findViewById(R.id.confirm_cancel);
        cancel.setVisibility(builder.showCancelButton ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new ButtonListener(false));
        // Touches outside the window do not finish the activity; only the buttons and back act on
        // it.
        setFinishOnTouchOutside(false);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return builder;
    }

    /**
     * super.onBackPressed is never called, so back alone never finishes the activity. With a
     * cancel button shown, back acts as a cancel click, which finishes only when autoDismiss is
     * set.
     */
    @Override
    public void onBackPressed() {
        // Only a dialog with a cancel button can be left with back, as a cancel.
        if (builder != null && builder.showCancelButton) {
            onButton(false);
        }
    }

    /**
     * The listener runs before any finish and receives this activity, so with autoDismiss false
     * the listener decides when to call finish().
     */
    void onButton(boolean confirm) {
        if (builder.listener != null) {
            if (confirm) {
                builder.listener.onConfirm(this);
            } else {
                builder.listener.onCancel(this);
            }
        }
        if (builder.autoDismiss) {
            finish();
        }
    }

    /**
     * One instance per button; confirm fixes which listener method the click reaches.
     */
    class ButtonListener implements View.OnClickListener {
        final boolean confirm;

        ButtonListener(boolean confirm) {
            this.confirm = confirm;
        }

        @Override
        public void onClick(View v) {
            onButton(confirm);
        }
    }

    /**
     * The fields are package-private so onCreate can read them directly. show() hands over this
     * same object, so setters called after show() but before onCreate runs still take effect.
     */
    public static class Builder {
        final Activity activity;
        final Style style;
        View contentView;
        boolean showTitleBar;
        boolean showTitle;
        boolean showMessage;
        boolean showOkButton;
        boolean showCancelButton;
        boolean autoDismiss;
        String title;
        String message;
        DialogActionListener listener;

        private Builder(Style style, Activity activity) {
            this.style = style;
            this.activity = activity;
        }

        public static Builder create(Style style, Activity activity) {
            return new Builder(style, activity);
        }

        public void setContentView(View view) {
            contentView = view;
        }

        public void setShowTitleBar(boolean show) {
            showTitleBar = show;
        }

        public void setShowTitle(boolean show) {
            showTitle = show;
        }

        public void setShowMessage(boolean show) {
            showMessage = show;
        }

        public void setShowOkButton(boolean show) {
            showOkButton = show;
        }

        public void setShowCancelButton(boolean show) {
            showCancelButton = show;
        }

        public void setAutoDismiss(boolean auto) {
            autoDismiss = auto;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOnButtonClickListener(DialogActionListener listener) {
            this.listener = listener;
        }

        public void show() {
            pending = this;
            activity.startActivity(new Intent(activity, DialogActivity.class));
        }
    }
}
