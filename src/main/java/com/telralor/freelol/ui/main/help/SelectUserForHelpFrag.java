/*
 * Shows the first help screen: a list of three user types, each opening a HelpFragment with that
 * type's help menu. createContentView inflates the layout, sets up the title bar with a close
 * icon, fills the list, then binds UserTypeClickListener, which maps a tapped position to
 * openHelpList. The close icon ends the whole activity with RESULT_CANCELED through
 * CloseClickListener.
 */
package com.telralor.freelol.ui.main.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

public class SelectUserForHelpFrag extends FragmentRoot {
    View rootView;
    ListView listView;
    
    /**
     * The order must match the position checks in UserTypeClickListener (0 buyer, 1 seller, 2
     * worker); a name added here without a matching branch there gives a row that does nothing
     * when tapped.
     */
    private String[] userTypeNames = { "买家帮助", "卖家帮助", "打工区帮助" };
    
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.select_game_for_product, container, false);
        initView();
        this.bindListener();
        return this.rootView;
    }
    
    @Override
    public void onStateChanged(int stateCode) {
        this.initTitleBar();
    }
    
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("帮助");
        // The left icon closes the activity rather than showing a back button.
        titleBar.showLeftIcon(0, new CloseClickListener(this));
        titleBar.setRightVisible(false);
    }
    
    private void initView() {
        this.initTitleBar();
        
        this.listView = (ListView) rootView.findViewById(R.id.product_game_lv);
        UserTypeAdapter adapter = new UserTypeAdapter();
        this.listView.setAdapter(adapter);
    }
    
    private void bindListener() {
        this.listView.setOnItemClickListener(new UserTypeClickListener(this));
    }
    
    /**
     * Passing an empty presetUrl makes HelpFragment build the URL from sourceType, for example
     * help_worker.json for TYPE_WORKER.
     */
    void openHelpList(int sourceType, String title) {
        HelpFragment frag = new HelpFragment();
        frag.setSource(sourceType, "");
        frag.setTitle(title);
        FragmentNavigator.goToFragment(this, frag, 0, false);
    }

    private class UserTypeAdapter extends BaseAdapter {
        
        public UserTypeAdapter() {
        }

        @Override
        public int getCount() {
            // One row per name, so the list always shows the three entries of userTypeNames.
            return userTypeNames != null ? userTypeNames.length : 0;
        }

        @Override
        public Object getItem(int index) {
            // Rows carry no data object; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        private View createItemView(int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.listview_common_one_item,
                    null);
        }

        public void bindItemView(View convertView, int position) {
            // The gap view is made visible on every bind, so each row of this list shows it.
            View v = convertView.findViewById(R.id.lv_text_gap);
            v.setVisibility(View.VISIBLE);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.lv_item_title);
            nameTextView.setText(userTypeNames[position]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the same layout, so any recycled view can be rebound directly.
            if (convertView == null) {
                convertView = this.createItemView(position);
            }
            this.bindItemView(convertView, position);
            return convertView;
        }
    }
}
