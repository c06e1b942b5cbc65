/*
 * Controls a title bar made of a title text, left and right icons, a right text button, a color or
 * shape background, a splitter line and a spacer in its parent. The bar is taken from the fragment
 * view when one is given, and otherwise from the activity. The title text and right icon are
 * looked up the same way on every call, while the other parts are taken from the bar view itself.
 * Both constructors call reset, so each new instance starts with the shape background, a black
 * title, a visible splitter and the spacer shown.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.util.NumberUtil;

public class TitleBar {
    Activity activity;
    View rootView;
    /**
     * Root of the title bar layout; the other parts are searched for inside it.
     */
    public View titleBar;

    public TitleBar(Activity activity) {
        this.activity = activity;
        titleBar = this.activity.findViewById(R.id.titlebar_id_ll);
        reset();
    }

    /**
     * Looks in the fragment view first, so a fragment with its own bar controls that bar;
     * otherwise it falls back to the activity's bar.
     */
    public TitleBar(Activity context, View fragmentView) {
        activity = context;
        rootView = fragmentView;
        titleBar = fragmentView.findViewById(R.id.titlebar_id_ll);
        if (titleBar == null) {
            titleBar = context.findViewById(R.id.titlebar_id_ll);
        }
        reset();
    }

    /**
     * Leaves the splitter visible, the height spacer shown, the shape background on and the title
     * text black.
     */
    public void reset() {
        setSplitterVisible(true);
        setHeightSpacerVisible(false);
        showShapeBackground();
        setTitleColor(Color.BLACK);
        setSplitterVisible(true);
    }

    public void setTitleColor(int color) {
        getTitleView().setTextColor(color);
    }

    public void setSplitterVisible(boolean visible) {
        titleBar.findViewById(R.id.title_splitter)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public CharSequence getTitle() {
        return getTitleView().getText();
    }

    /**
     * The title is shortened with NumberUtil.ellipsize to a limit of 8 before display;
     * setTitleText sets it unchanged.
     */
    public void setTitle(CharSequence title) {
        String text = NumberUtil.ellipsize(title.toString(), 8);
        getTitleView().setText(text);
    }

    public void setTitleText(CharSequence text) {
        getTitleView().setText(text);
    }

    public void setTitleResource(int resId) {
        getTitleView().setText(resId);
    }

    /**
     * Shows the left icon as the back arrow, whose click runs the activity's back handling.
     */
    public ImageView showBackButton() {
        ImageView back = getLeftIcon();
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.common_title_back_normal);
        back.setOnClickListener(new TitleBackListener(this));
        return back;
    }

    /**
     * A resId of 0 falls back to the back arrow image. The listener replaces any earlier one, even
     * when it is null.
     */
    public ImageView showLeftIcon(int resId, View.OnClickListener listener) {
        ImageView icon = getLeftIcon();
        icon.setVisibility(View.VISIBLE);
        if (resId != 0) {
            icon.setImageResource(resId);
        } else {
            icon.setImageResource(R.drawable.common_title_back_normal);
        }
        icon.setOnClickListener(listener);
        return icon;
    }

    /**
     * Hiding uses INVISIBLE, so the icon keeps its space; hideLeftIcon uses GONE instead.
     */
    public void setLeftIconVisible(boolean visible) {
        getLeftIcon().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getLeftIcon() {
        return (ImageView) titleBar.findViewById(R.id.title_left_icon);
    }

    public void hideLeftIcon() {
        ImageView icon = (ImageView) titleBar.findViewById(R.id.title_left_icon);
        icon.setVisibility(View.GONE);
    }

    /**
     * A resId of 0 or a null listener keeps the icon's current image or listener.
     */
    public ImageView showRightIcon(int resId, View.OnClickListener listener) {
        ImageView icon = getRightIcon();
        icon.setVisibility(View.VISIBLE);
        if (resId != 0) {
            icon.setImageResource(resId);
        }
        if (listener != null) {
            icon.setOnClickListener(listener);
        }
        return icon;
    }

    /**
     * Hides the right icon and button, then shows only the button with the given text and
     * listener.
     */
    public TextView showRightButton(String text, View.OnClickListener listener) {
        setRightVisible(false);
        TextView btn = (TextView) titleBar.findViewById(R.id.title_right_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setText(text);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * Shows or hides the right icon and the right button together.
     */
    public void setRightVisible(boolean visible) {
        getRightIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        int btnVisibility = (visible) ? View.VISIBLE : View.GONE;
        ((TextView) titleBar.findViewById(R.id.title_right_btn)).setVisibility(btnVisibility);
    }

    /**
     * Prefers the title in the fragment view, then the one in the activity. If neither has one it
     * returns null, and callers then throw.
     */
    private TextView getTitleView() {
        TextView title = null;
        if (rootView != null) {
            title = (TextView) rootView.findViewById(R.id.title_text);
        }

        if (title == null) {
            title = (TextView) activity.findViewById(R.id.title_text);
        }
        return title;
    }

    private ImageView getRightIcon() {
        ImageView icon = null;
        if (rootView != null) {
            icon = (ImageView) rootView.findViewById(R.id.title_right_icon);
        }

        if (icon == null) {
            icon = (ImageView) activity.findViewById(R.id.title_right_icon);
        }
        return icon;
    }

    /**
     * The color and shape backgrounds are alternatives: showing one hides the other.
     */
    public void setTitleBarColor(int color) {
        View bg = titleBar.findViewById(R.id.title_use_color);
        bg.setBackgroundColor(color);
        bg.setVisibility(View.VISIBLE);
        titleBar.findViewById(R.id.title_use_shape).setVisibility(View.GONE);
    }

    public void showShapeBackground() {
        titleBar.findViewById(R.id.title_use_color).setVisibility(View.GONE);
        titleBar.findViewById(R.id.title_use_shape).setVisibility(View.VISIBLE);
    }

    /**
     * Hides both backgrounds and the splitter, which stays INVISIBLE and so keeps its height, then
     * hides the spacer in the parent.
     */
    public void hideAll() {
        titleBar.findViewById(R.id.title_use_color).setVisibility(View.GONE);
        titleBar.findViewById(R.id.title_use_shape).setVisibility(View.GONE);
        titleBar.findViewById(R.id.title_splitter).setVisibility(View.INVISIBLE);
        setHeightSpacerVisible(true);
    }

    /**
     * The flag works in reverse: true hides the titlebar_height_ll view in the parent, and false
     * shows it. Nothing happens when the bar has no parent or the parent lacks that view.
     */
    private void setHeightSpacerVisible(boolean visible) {
        ViewGroup parent = (ViewGroup) titleBar.getParent();
        if (parent != null) {
            View tbPlacement = parent.findViewById(R.id.titlebar_height_ll);
            if (tbPlacement != null) {
                if (visible) {
                    tbPlacement.setVisibility(View.GONE);
                } else {
                    tbPlacement.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
