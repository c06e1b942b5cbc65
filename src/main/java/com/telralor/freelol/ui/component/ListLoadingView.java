package com.telralor.freelol.ui.component;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase.PullMode;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Controls one PullToRefreshListView: its adapter, visibility, which pulls are on, and the
 * refreshing state. A pull reaches the subclass as onRefresh: Up for a pull at the top (reload
 * from the start), Down for a pull at the bottom (load more).
 */
public abstract class ListLoadingView implements PullToRefreshBase.OnRefreshListener {
    public enum PullRefreshEvent {
        Up, Down
    }

    protected final PullToRefreshListView pullListView;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    /**
     * Both pulls are on by default.
     */
    public ListLoadingView(PullToRefreshListView listView) {
        this(listView, PullMode.BOTH);
    }

    public ListLoadingView(PullToRefreshListView listView, PullMode mode) {
        pullListView = listView;
        // Registers itself, so pulls arrive through onRefresh(view, fromEnd).
        pullListView.setOnRefreshListener(this);
        setMode(mode);
    }

    public abstract void onRefresh(PullRefreshEvent event);

    @Override
    public void onRefresh(PullToRefreshBase<?> view, boolean fromEnd) {
        // fromEnd true means a pull at the bottom, which is reported as Down.
        onRefresh(fromEnd ? PullRefreshEvent.Down : PullRefreshEvent.Up);
    }

    public ListView getListView() {
        return pullListView.getRefreshableView();
    }

    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void setVisibility(int visibility) {
        pullListView.setVisibility(visibility);
    }

    public void setMode(PullMode mode) {
        // The flags follow the mode, so a later setRefreshEnabled or setLoadMoreEnabled changes
        // only its own pull.
        refreshEnabled = mode == PullMode.PULL_FROM_START || mode == PullMode.BOTH;
        loadMoreEnabled = mode == PullMode.PULL_FROM_END || mode == PullMode.BOTH;
        pullListView.setMode(mode);
    }

    /** Turns the pull at the top (reload) on or off. */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        applyMode();
    }

    /** Turns the pull at the bottom (load more) on or off. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        applyMode();
    }

    /**
     * Both flags on gives BOTH, top only gives PULL_FROM_START, bottom only gives PULL_FROM_END,
     * and neither gives DISABLED.
     */
    private void applyMode() {
        PullMode mode;
        if (refreshEnabled) {
            mode = loadMoreEnabled ? PullMode.BOTH : PullMode.PULL_FROM_START;
        } else {
            mode = loadMoreEnabled ? PullMode.PULL_FROM_END : PullMode.DISABLED;
        }
        pullListView.setMode(mode);
    }

    public boolean isRefreshing() {
        return pullListView.isRefreshing();
    }

    /** Ends the refreshing state and hides its progress row. */
    public void onRefreshComplete() {
        pullListView.onRefreshComplete();
    }

    /** Redraws the rows from the adapter's data and ends any refreshing state; fetches nothing. */
    public void refresh() {
        ListAdapter adapter = getListView().getAdapter();
        // Only a BaseAdapter can be told its data changed. Other adapters are left alone, but the
        // refreshing state still ends.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        onRefreshComplete();
    }
}
