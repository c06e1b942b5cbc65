/*
 * Adapter that keeps two parallel lists, one whose entries are tested against typed text and one
 * whose entries are displayed, and lists the display entry of every row whose test entry matches.
 * setItems or insert fill both lists; the ItemFilter copies them under lock on the filter's worker
 * thread and builds a result list of display entries, and publishResults swaps that list into
 * items, which getCount, getItem and getView read. Views are single TextViews, either inflated
 * from a layout resource or, when the resource is 0, built in code.
 */
package com.telralor.freelol.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// ArrayAdapter修改版，支持两种值：一种用于过滤匹配，另一种用于显示
public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * Guards the copies the filter takes of matchItems and valueItems, since
	 * Filter.performFiltering runs off the UI thread.
	 */
	private final Object lock = new Object();
	/**
	 * Rows currently listed; publishResults replaces it with each filter result, and insert makes
	 * it the same object as valueItems, so later changes to valueItems show through.
	 */
	private List<T> items;
	private ArrayList<T> matchItems;	// 用于匹配的数组
	/**
	 * Entry i pairs with matchItems entry i; the filter reads both lists by the same index, so
	 * valueItems must be at least as long as matchItems.
	 */
	private ArrayList<T> valueItems;	// 用于显示最后结果的值
	private Context context;
	private LayoutInflater inflater;

	private int resource;
	private int dropDownResource;
	private int textFieldId = 0;
	private boolean notifyOnChange = true;
	private boolean filterDisabled = false;	// 只想用来显示全部
	

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.notifyOnChange = true;
	}
	
	public void setNotifyOnChange(boolean data) {
		this.notifyOnChange = data;
	}	
	
	public void setItems(T[] values, T[] shows) {
		List<T> valueList = (values != null) ? Arrays.asList(values) : null;
		List<T> showList = (shows != null) ? Arrays.asList(shows) : null;
		this.setItems(valueList, showList);
	}
	
	/**
	 * The first list is always the one matched against; the second, when given, is the one
	 * displayed, otherwise the first serves for both. Both are copied for filtering, but items
	 * holds the passed list itself until a filter result replaces it. values must not be null,
	 * since it is copied with new ArrayList.
	 */
	public void setItems(List<T> values, List<T> shows) {
		this.matchItems = new ArrayList<T>(values);
		if (shows != null) {
			this.items = shows;
			this.valueItems = new ArrayList<T>(shows);
		} else {
			this.items = values;
			this.valueItems = new ArrayList<T>(values);
		}
	}

	private void init(Context context, int resource, int textViewResourceId, List<T> objects, List<T> shows) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same layout serves the list and the drop-down until setDropDownResource changes the
		// latter.
		this.resource = this.dropDownResource = resource;

		// With both lists null no items are set, so items stays null and getCount reports 0.
		if (objects != null || shows != null) {
			this.setItems(objects, shows);
		}
		this.textFieldId = textViewResourceId;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 */
	public FilterableArrayAdapter(Context context, int resource) {
		this.init(context, resource, 0, new ArrayList<T>(), null);
	}

	public FilterableArrayAdapter(Context context, int resource, int textViewResourceId) {
		this.init(context, resource, textViewResourceId, new ArrayList<T>(), null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
		this.init(context, resource, 0, objects, null);
	}

	public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		this.init(context, resource, textViewResourceId, objects, null);
	}
	
	public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects, List<T> values) {
		this.init(context, resource, textViewResourceId, objects, values);
	}

	public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		this.init(context, resource, textViewResourceId, Arrays.asList(objects), null);
	}

	public FilterableArrayAdapter(Context context, int resource, T[] objects, T[] valueObjects) {
		this.init(context, resource, 0,
				(objects != null) ? Arrays.asList(objects) : null,
				(valueObjects != null) ? Arrays.asList(valueObjects) : null);
	}

	public FilterableArrayAdapter(Context context, T[] objects) {
		this.init(context, 0, 0, Arrays.asList(objects), null);
	}
	
	public FilterableArrayAdapter(Context context, T[] objects, T[] valueObjects) {
		this.init(context, 0, 0,  Arrays.asList(objects),  Arrays.asList(valueObjects));
	}

	/**
	 * Returns the context associated with this array adapter.
	 * 
	 * @return The Context associated with this adapter.
	 */
	public Context getContext() {
		return this.context;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public T getItem(int position) {
		// position must be below getCount; items is read directly with no range check.
		return this.items.get(position);
	}

	/**
	 * Returns the position of the specified item in the array.
	 * 
	 * @param item
	 *            The item to retrieve the position of.
	 * 
	 * @return The position of the specified item.
	 */
	public int getPosition(T item) {
		return this.items.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, this.resource);
	}

	private View buildView(int position, View convertView, ViewGroup parent, int resId) {
		TextView text;
		if (convertView == null) {
			// Resource 0 means no layout: a 35dp-high, black, vertically centred TextView with 5dp
			// left padding is built in code instead.
			if (resId == 0) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
										     AbsListView.LayoutParams.MATCH_PARENT,
										     AppUtils.dpToPx(this.context, 35));
				text = new TextView(this.context);
				convertView = text;
				text.setLayoutParams(params);
				text.setTextColor(Color.rgb(0, 0, 0));
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setPadding(AppUtils.dpToPx(this.context, 5), 0, 0, 0);
			} else {
				convertView = this.inflater.inflate(resId, parent, false);
				// The inflated layout's root must itself be a TextView, as must any recycled
				// convertView.
				text = (TextView) convertView;
			}
		} else {
			text = (TextView) convertView;
		}

		T item = this.getItem(position);
		// CharSequence items keep any styling; other items, which must be non-null, are shown
		// through toString.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return convertView;
	}

	/**
	 * Sets the layout resource to create the drop down views.
	 * 
	 * @param resource
	 *            A layout resource defining the drop down views.
	 */
	public void setDropDownResource(int resource) {
		this.dropDownResource = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return this.buildView(position, convertView, parent, this.dropDownResource);
	}

	/**
	 * Creates a new adapter from external resources. The content of the
	 * array is obtained through
	 * {@link android.content.res.Resources#getTextArray(int)}.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param textArrayResId
	 *            The identifier of the array to use as the data source.
	 * @param textViewResId
	 *            The identifier of the layout used to create views.
	 * 
	 * @return A FilterableArrayAdapter<CharSequence>.
	 */
	public static FilterableArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
		// Passing null as the display array makes the resource strings serve for both matching and
		// display; textViewResId is used as the layout resource.
		return new FilterableArrayAdapter<CharSequence>(context, textViewResId, strings, null);
	}

	@Override
	public Filter getFilter() {
		if (this.itemFilter == null) {
			this.itemFilter = new ItemFilter();
		}
		return this.itemFilter;
	}

	public void setFilterDisabled(boolean value) {
		this.filterDisabled = value;
	}
	
	private String	currentText = "";		// 记录当前的text，用于判断列表中是否正好有一个同名项目
	
	public void setCurrentText(String text) {
		this.currentText = text;
	}

	/**
	 * Keeps the items whose match text, value text or one of the words of the
	 * match text starts with the prefix, ignoring case.
	 */
	private FilterableArrayAdapter<T>.ItemFilter itemFilter;

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();

			// An empty or null prefix lists every display entry.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (FilterableArrayAdapter.this.lock) {
					list = new ArrayList<T>(FilterableArrayAdapter.this.valueItems);
				}
				filterResults.values = list;
				filterResults.count = list.size();
			} else {
				ArrayList<T> fromList;
				ArrayList<T> valueList;
				// Both lists are copied under lock, and the loop below works only on these copies.
				synchronized (FilterableArrayAdapter.this.lock) {
					fromList = new ArrayList<T>(FilterableArrayAdapter.this.matchItems);
					valueList = new ArrayList<T>(FilterableArrayAdapter.this.valueItems);
				}
				
				String prefixString = prefix.toString().toLowerCase();
				
				// With filtering disabled a non-empty prefix still returns every display entry.
				if (filterDisabled) {
					filterResults.values = valueList;
					filterResults.count = valueList.size();
					return filterResults;
				}

				final int count = fromList.size();
				final ArrayList<T> newItems = new ArrayList<T>();				
				// Example: currentText "Alpha" and prefix "ALPHA" give true, so the loop returns
				// the whole list as soon as it reaches an entry whose display text is "alpha",
				// dropping any matches gathered before it.
				final boolean equalCurrent = currentText.toLowerCase().equals(prefixString);

				T fromItem, valueItem;
				String fromText, valueText;
				
				for (int i = 0; i < count; i++) {
					fromItem = fromList.get(i);
					valueItem = valueList.get(i);
					
					fromText = fromItem.toString().toLowerCase();	
					valueText = valueItem.toString().toLowerCase();

					// 文字与当前文字一致且列表中有同名项时，返回全部列表
					if (equalCurrent && valueText.equals(prefixString)) {
						filterResults.values = valueList;
						filterResults.count = valueList.size();
						return filterResults;
					}

					// An entry is kept once, on the first test that passes: match text prefix,
					// display text prefix, then any space-separated word of the match text.
					// Example: match text "Black Rose" with prefix "ro" fails the first two tests
					// and is kept through the word "rose".
					if (fromText.startsWith(prefixString)) {
						newItems.add(valueItem);
					} else if (valueText.startsWith(prefixString)) {
						newItems.add(valueItem);
					} else {
						final String[] words = fromText.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newItems.add(valueItem);
								break;
							}
						}
					}
				}

				filterResults.values = newItems;
				filterResults.count = newItems.size();
			}

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; a zero-count result still replaces items, and the adapter
			// then reports invalidated instead of changed.
			FilterableArrayAdapter.this.items = (List<T>) results.values;			
			if (results.count > 0) {
				FilterableArrayAdapter.this.notifyDataSetChanged();
			} else {
				FilterableArrayAdapter.this.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Puts the pair at index in both lists, with -1 meaning the front; a null item makes fakeItem
	 * both matched and displayed. items then points at valueItems, and no change notification is
	 * sent, so notifying is left to the caller.
	 */
	public void insert(T fakeItem, T item, int index) {
    		if (index == -1) {
    			index = 0;
    		}
    	
    		if (this.matchItems == null) {
    			this.matchItems = new ArrayList<T>();
    		}
    		if (this.valueItems == null) {
    			this.valueItems = new ArrayList<T>();
    		}
        this.matchItems.add(index, fakeItem);
        this.valueItems.add(index, (item != null) ? item : fakeItem);
        
        this.items = this.valueItems;
    }
    
    /**
     * Empties both source lists but leaves items alone, so the shown rows only vanish when items
     * is the same object as valueItems, as after insert; no notification is sent.
     */
    public void clear() {
        if (this.matchItems != null) {
        	this.matchItems.clear();
        }
        if (this.valueItems != null) {
        	this.valueItems.clear();
        }
    }

}
