package com.telralor.freelol.ui.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of a CommonAdapter: keeps the row's views by id and the row's position; it hangs on the
 * row's root view as its tag.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflated against the parent for its layout params but not attached; the adapter hands it
        // to the list.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // fromView finds this holder through the tag when the row comes back as convertView.
        this.convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row when there is none. */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = fromView(convertView);
        if (holder == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row still carries the position it last showed, so it gets the new one here.
        holder.position = position;
        return holder;
    }

    /** The holder a row's root view carries, or null. */
    public static ViewHolder fromView(View view) {
        if (view != null && view.getTag() instanceof ViewHolder) {
            return (ViewHolder) view.getTag();
        }
        return null;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public View getView(int viewId) {
        // Lookups are cached per id. A null result reads back as a miss, so that id is searched
        // again next time.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Returns this for chaining. The view must be a TextView, or the cast throws.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
