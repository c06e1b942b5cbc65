/*
 * Base list adapter: getView reuses or inflates a row through ViewHolder, then the subclass's
 * convert binds the item at that position into it.
 */
package com.telralor.freelol.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list whose rows all inflate one layout; the subclass fills a row through its
 * ViewHolder in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list shows as empty.
     */
    protected final List<T> datas;
    protected final int itemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Not null-guarded; with a null list getCount is 0, so the list view asks for no items.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView that carries a ViewHolder keeps its views and gets the new
        // position; otherwise itemLayoutId is inflated into a new row.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
        // The cast holds because getItem reads from datas, a List<T>.
        convert(position, holder, (T) getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(int position, ViewHolder holder, T item);
}
