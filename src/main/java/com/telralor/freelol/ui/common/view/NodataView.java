/*
 * An empty-state panel built on a pull-to-refresh list that always holds one full-height row with
 * a message. initView inflates the layout, wraps the list in a NodataListController set to pull
 * from the start with load-more off, and attaches EmptyAdapter. That row reads text, textColor and
 * textStyle from the enclosing view each time it is drawn, so setText only needs to notify the
 * adapter. Layout attributes fill these fields when the view comes from XML. isRefreshing and
 * stopRefresh query and end the list's refresh state.
 */
package com.telralor.freelol.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.ResourceIds;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase.PullMode;
import com.telralor.game.chongnengbase.ui.TextStyleUtil;
import com.telralor.game.chongnengbase.ui.TextStyleUtil.TextStyle;

public class NodataView extends LinearLayout {
    EmptyAdapter emptyAdapter;
    ListLoadingView controller;
    NodataView.RefreshListener refreshListener;
    String text;
    TextStyle textStyle;
    /**
     * -128 means no color was given; the row keeps its layout color while this value stands.
     */
    int textColor = -128;

    public NodataView(Context ctx) {
        super(ctx);
        this.initView(ctx);
    }

    public NodataView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.initView(ctx);
        // Attributes are read after initView; the row picks them up when it is first drawn.
        this.readAttributes(ctx, attrs);
    }

    public NodataView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.initView(ctx);
        this.readAttributes(ctx, attrs);
    }

    private void initView(Context ctx) {
        View.inflate(ctx, R.layout.nodata_view, this);
        PullToRefreshListView lv = (PullToRefreshListView)this.findViewById(R.id.nodata_lv);
        this.controller = new NodataListController(this, lv);
        this.controller.setMode(PullMode.PULL_FROM_START);
        this.controller.setLoadMoreEnabled(false);
        this.emptyAdapter = new NodataView.EmptyAdapter();
        this.controller.setAdapter(this.emptyAdapter);
    }

    public boolean isRefreshing() {
        // Reports false when there is no controller.
        return this.controller == null?false:this.controller.isRefreshing();
    }

    public void stopRefresh() {
        if(this.controller != null) {
            this.controller.onRefreshComplete();
        }

    }

    public void setText(String content) {
        this.text = content;
        if(this.emptyAdapter != null) {
            this.emptyAdapter.notifyDataSetChanged();
        }

    }

    public void setRefreshEvent(NodataView.RefreshListener listener) {
        this.refreshListener = listener;
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        // The attributes are matched by their index in the NodataView styleable: 2 is the text, 0
        // the text style string, 1 the color.
        TypedArray styledAttributes = this.getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.NodataView);
        int n = styledAttributes.getIndexCount();

        for(int i = 0; i < n; ++i) {
            int attr = styledAttributes.getIndex(i);
            if(attr == 2) {
                this.text = styledAttributes.getString(attr);
            } else if(attr == 0) {
                // TextStyleUtil turns the string into a value and a flag for sp or another unit.
                this.textStyle = TextStyleUtil.parseDimension(styledAttributes.getString(attr));
            } else if(attr == 1) {
                this.textColor = styledAttributes.getInt(attr, -128);
            }
        }

        // Recycling returns the TypedArray to the system pool; it must not be read after this.
        styledAttributes.recycle();
    }

    /**
     * Always supplies exactly one row, so the pull-to-refresh list has something to drag even with
     * no data.
     */
    private class EmptyAdapter extends BaseAdapter {
        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // An existing row view is reused instead of inflating a new one.
                convertView = LayoutInflater.from(NodataView.this.getContext()).inflate(R.layout.nodata_view_item, parent, false);
            }

            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if(params == null) {
                // A row without params gets MATCH_PARENT in both directions before its height is
                // overridden.
                params = new AbsListView.LayoutParams(-1, -1);
            }

            // the single item fills the whole view
            params.height = NodataView.this.getHeight() - 5;
            // Example: a panel 800 px tall gives a row 795 px tall. Before the first layout,
            // getHeight returns 0.
            convertView.setLayoutParams(params);
            this.fillText(convertView);
            return convertView;
        }

        private void fillText(View convertView) {
            TextView tv = (TextView)convertView.findViewById(R.id.nodata_text);
            // Null or empty text keeps the message from the row layout.
            if(NodataView.this.text != null && NodataView.this.text.length() > 0) {
                tv.setText(NodataView.this.text);
            }

            if(NodataView.this.textColor != -128) {
                tv.setTextColor(NodataView.this.textColor);
            }

            if(NodataView.this.textStyle != null && NodataView.this.textStyle.value != 0.0F) {
                // 2 is TypedValue.COMPLEX_UNIT_SP and 1 is COMPLEX_UNIT_DIP; a value of 0 keeps
                // the layout size.
                tv.setTextSize(NodataView.this.textStyle.inSp?2:1, NodataView.this.textStyle.value);
            }

        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
