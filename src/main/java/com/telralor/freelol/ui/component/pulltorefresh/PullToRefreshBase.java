/*
 * Wraps a subclass-created scrolling view between two hidden progress rows and turns a vertical
 * drag past either end into a refresh. onInterceptTouchEvent watches drags and claims the gesture
 * once it passes the touch slop at an end the mode allows. onTouchEvent then finishes it on
 * release by calling setRefreshing, which shows the matching row and notifies the listener. The
 * refreshing flag blocks further pulls until onRefreshComplete clears it and hides both rows.
 */
package com.telralor.freelol.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout around one scrolling view. Pulling the view down past its start, or up past its
 * end, shows a progress row there and tells the listener, as the mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Which ends may start a pull; DISABLED stops interception entirely.
     */
    public enum PullMode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener {
        /** fromEnd is true for a pull at the end of the view. */
        void onRefresh(PullToRefreshBase<?> view, boolean fromEnd);
    }

    private final T refreshableView;
    private final View headerView;
    private final View footerView;
    private PullMode mode = PullMode.BOTH;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Minimum drag in pixels before a move counts as a pull, so taps and small jitters still reach
     * the wrapped view.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Set once a drag qualifies; from then on the gesture's touch events go to onTouchEvent
     * instead of the wrapped view.
     */
    private boolean pulling;
    private boolean pullFromEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createProgressRow(context);
        // Called from this constructor, before subclass field initializers have run, so
        // implementations must not rely on their own instance fields.
        refreshableView = createRefreshableView(context, attrs);
        footerView = createProgressRow(context);
        addView(headerView);
        // Height 0 with weight 1 lets the wrapped view fill whatever space the two progress rows
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerView);
    }

    private View createProgressRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(new ProgressBar(context));
        row.setVisibility(GONE);
        return row;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public PullMode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** Shows the progress row at the pulled end and tells the listener. */
    public void setRefreshing(boolean fromEnd) {
        // The mode is not consulted here; only touch-driven pulls are filtered by it.
        refreshing = true;
        (fromEnd ? footerView : headerView).setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this, fromEnd);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a refresh is running or pulls are off, every touch passes through to the wrapped
        // view.
        if (mode == PullMode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Example: with touchSlop 8 and a down at y=100, a move to y=110 gives dy=10 > 8,
                // a pull from the start if the mode allows it and the first item is at the top; a
                // move to y=90 gives dy=-10, a pull from the end under the same checks.
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = true;
                    pullFromEnd = false;
                } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = true;
                    pullFromEnd = true;
                }
                break;
            default:
                break;
        }
        // Returning true makes this layout take over the remaining events of the gesture.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not claimed by a pull are left unhandled here.
        if (!pulling) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            // Only a release starts the refresh; a cancel ends the pull without one.
            setRefreshing(pullFromEnd);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
