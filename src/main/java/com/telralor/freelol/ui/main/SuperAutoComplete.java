/*
 * AutoCompleteTextView that manages its own suggestion adapter and opens the dropdown when it
 * gains focus. Callers fill suggestions through the setSuggestions overloads, which create a
 * FilterableArrayAdapter on first use; the public setAdapter throws. Every constructor attaches
 * touch, click and item-click listeners. setShowAllListAlways turns filtering off. enoughToFilter
 * requires only an adapter, so any text length, even empty, filters.
 */
package com.telralor.freelol.ui.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.List;

public class SuperAutoComplete extends AutoCompleteTextView {

    /**
     * True after gaining focus opened the dropdown, and false once focus is lost.
     */
    boolean dropDownShown = false;

    FilterableArrayAdapter<String> adapter = null;

    private boolean showAllItems = false;

    private int threshold;

    public SuperAutoComplete(Context context) {
        super(context);
        initListeners();
    }

    public SuperAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public SuperAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public void initListeners() {
        setOnTouchListener(new DropDownTouchListener(this));
        setOnClickListener(new DropDownToggleListener(this));
        // 控件Item点击监听
        setOnItemClickListener(new ItemClickSelector(this));
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        // Any outside call fails. createAdapter goes through super.setAdapter to install the one
        // internal adapter.
        throw new RuntimeException("setAdapter was called internally only");
    }

    public void lockInput() {
        // Removing the key listener stops keyboard input, while the text can still be set from
        // code.
        setKeyListener(null);//无输入法相关按键，这样就无法输入了。
    }

    public void setSuggestions(String[] firsts, String[] seconds)
    {
        List<String> listFirsts;
        if (firsts!=null) {
            // Arrays.asList gives a fixed-size list backed by the array, and a null array is
            // passed on as a null list.
            listFirsts = Arrays.asList(firsts);
        } else {
            listFirsts = null;
        }

        List<String> listSeconds;
        if (seconds!=null) {
            listSeconds = Arrays.asList(seconds);
        } else {
            listSeconds = null;
        }

        setSuggestions(listFirsts, listSeconds);
    }

     private void createAdapter()
    {    // 设置ListView的Item
        adapter = new FilterableArrayAdapter<String>(getContext(), 0, null, null);
        super.setAdapter(adapter);
        // Applied after creation so a setShowAllListAlways call made before any adapter existed
        // still takes effect.
        adapter.setFilterDisabled(showAllItems);
    }

    public void disable() {
        disableKeyInput();
        // Blocks both typing and the enabled state; re-enabling alone does not restore key input.
        setEnabled(false);
    }

    public void disableKeyInput() {
        setKeyListener(null);
    }

    public void setSuggestions(List<String> hints, List<String> values) {
        if (adapter==null) {
            createAdapter();
        }
        adapter.setItems(hints, values);
    }

    public void setSuggestions(String text, String tag) {
        if(adapter==null) {
            createAdapter();
        }
        // Adds one suggestion with its tag rather than replacing the list.
        adapter.insert(text, tag, -1);
    }

    public void setSelectedItem(int index) {
        if(adapter!=null) {
            // The index must be in range for the adapter; with no adapter yet, the call does
            // nothing.
            setText((String) adapter.getItem(index));
        }
    }

    public void clearItems() {
        if(adapter!=null) {
            adapter.clear();
        }
    }

    public void setShowAllListAlways(boolean always) {
        // Stored so that createAdapter can apply it when the adapter is created later.
        showAllItems = always;
        if(adapter!=null) {
            adapter.setFilterDisabled(showAllItems);
        }
    }

    @Override
    public boolean enoughToFilter()
    {
        // Ignores both text length and threshold, so empty text filters as soon as an adapter
        // exists.
        return adapter!=null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            if(adapter!=null) {
                // The adapter gets the current text before filtering, then the dropdown opens
                // whatever the filter returns; without an adapter, focus opens nothing.
                adapter.setCurrentText(getText().toString());
                performFiltering(getText(), 0);
                showDropDown();
                dropDownShown = true;
            }
        }
        else {
            dropDownShown = false;
        }
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative values are clamped, for example -3 becomes 0. The value is kept here rather
        // than passed to the superclass.
        if (threshold < 0) {
            threshold = 0;
        }
        this.threshold = threshold;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
    }
}
