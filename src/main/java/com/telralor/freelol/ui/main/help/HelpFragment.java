/*
 * Loads a help menu as JSON over HTTP and lists it as group headers, each followed by its entries.
 * createContentView builds the title bar and the list, binds clicks and starts the request.
 * HelpListCallback then hands the response to parseHelpList, which fills the shared items list
 * that the adapter reads. Tapping an entry calls openItem: a json entry opens a nested
 * HelpFragment that loads that URL, and a txt entry is downloaded and shown through
 * HelpContentCallback. Call setSource and setTitle before the view is created, because
 * loadHelpData and initTitleBar read them at that point.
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
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends FragmentRoot {
    /**
     * These source types choose the menu file in loadHelpData; TYPE_INLINE relies on presetUrl
     * instead.
     */
    public static final int TYPE_BUYER = 0;
    public static final int TYPE_SELLER = 1;
    public static final int TYPE_WORKER = 2;
    public static final int TYPE_INLINE = 3;
    
    View rootView;
    ListView listView;
    HelpAdapter adapter;
    
    /**
     * Any value other than the TYPE_ constants falls back to help.json.
     */
    int     sourceType = 0;     // 帮助内容来之哪种内容
    String  presetUrl = "";     // (优先) 直接填入该帮助的URL
    String  title = "帮助";
    
    // 帮助内容条目
    class HelpItem {
        /**
         * True for group headers; the adapter draws these as title rows, and clicks on them are
         * ignored.
         */
        boolean isGroup;
        String  type = "";      // 为 txt, json
        String  title = "";
        String  subtitle = "";
        String  url = "";
        
        /**
         * Position in the JSON groups array, set both for a header and for the entries under it.
         */
        int     groupIndex;
    }
    /**
     * Flat list in display order: each header comes directly before its accepted entries, and the
     * adapter indexes this list directly by row position.
     */
    ArrayList<HelpItem> items = new ArrayList<>();
    
    /**
     * A null presetUrl keeps the current value (empty by default), so the file chosen by
     * sourceType is used.
     */
    public void setSource(int sourceType, String presetUrl) {
        this.sourceType = sourceType;
        if (presetUrl != null) {
            this.presetUrl = presetUrl;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initListView must run before bindItemClick and loadHelpData, since the click binding
        // needs listView and the parsed response ends in adapter.notifyDataSetChanged.
        rootView = inflater.inflate(R.layout.listview_common, container, false);
        initTitleBar();
        initListView();
        bindItemClick();
        loadHelpData();
        return rootView;
    }
    
    @Override
    public void onStateChanged(int stateCode) {
        initTitleBar();
    }
    
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(this.title);
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }
    
    private void initListView() {
        this.listView = (ListView) this.rootView.findViewById(R.id.product_game_lv);
        this.adapter = new HelpAdapter();
        this.listView.setAdapter(this.adapter);
    }
    
    // 在网络上读取帮助内容
    void loadHelpData() {
        String url;
        // Example: with presetUrl empty and sourceType TYPE_SELLER, the URL becomes staticBase +
        // "/freelol/help/help_seller.json".
        if (this.presetUrl.length() > 0) {
            url = this.presetUrl;
        } else {
            
            String file_name = "help.json";
            if (this.sourceType == TYPE_BUYER) {
                file_name = "help.json";
            } else if (this.sourceType == TYPE_SELLER) {
                file_name = "help_seller.json";
            } else if (this.sourceType == TYPE_WORKER) {
                file_name = "help_worker.json";
            } else if (this.sourceType == TYPE_INLINE) {
                // 此类型的URL由 presetUrl 直接给出
            }

            url = ApiClient.staticBase + "/freelol/help/" + file_name;
        }
        // The response is handled asynchronously by HelpListCallback, which passes the text to
        // parseHelpList.
        HttpRequest requester = new HttpRequest(url, false, 0);
        requester.setListener( new HelpListCallback(this) );
        requester.send();
    }
    
    // 得到帮助菜单列表, 处理JSON内容
    final void parseHelpList(String jsonData) {
        // Expected shape: an object with a folder string and a groups array; each group has a
        // title and an items array, and each item has type, url, title and subtitle.
        try {
            JSONObject jmsg = new JSONObject(jsonData);
            // The folder name becomes part of every entry URL built below.
            String subfolder = JsonUtil.getString(jmsg, "folder");
            JSONArray jgroups = jmsg.getJSONArray("groups");
            int groupCount = jgroups.length();
            for (int gIndex = 0; gIndex < groupCount; ++gIndex) {
                JSONObject jgroup = (JSONObject) jgroups.get(gIndex);

                // 帮助项目的显示标题
                String group_title = JsonUtil.getString(jgroup, "title");
                // 帮助项目分类
                HelpItem group = new HelpItem();
                group.isGroup = true;
                group.title = group_title;
                group.groupIndex = gIndex;
                // The header is added before its entries, so it sits directly above them in the
                // list.
                this.items.add(group);
                
                JSONArray jItems = jgroup.getJSONArray("items");
                int itemCount = jItems.length();
                for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                    JSONObject jitem = (JSONObject) jItems.get(itemIndex);
                    
                    String iType = JsonUtil.getString(jitem, "type");
                    if (!iType.equals("txt") && !iType.equals("json")) {
                        // 只处理 txt json
                        continue;
                    }
                    String filename = JsonUtil.getString(jitem, "url");
                    String itemText = JsonUtil.getString(jitem, "title");   // 该项目显示标题
                    String itemSub = JsonUtil.getString(jitem, "subtitle");
                    
                    // 归类
                    HelpItem item = new HelpItem();
                    item.groupIndex = gIndex;
                    item.isGroup = false;
                    item.title = itemText;
                    item.subtitle = itemSub;
                    item.type = iType;
                    // Example: folder "seller" and url "a.txt" give staticBase +
                    // "/freelol/help/seller/a.txt". An empty url leaves item.url empty, so
                    // openItem ignores a tap on that entry.
                    if (filename.length() > 0) {
                        item.url = ApiClient.staticBase + "/freelol/help/" + subfolder
                                + "/" + filename;
                    }
                    this.items.add(item);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at that point; headers and entries added so far stay
            // in items.
            e.printStackTrace();
        }
        
        // Runs even after a parse error, so the list shows whatever was collected.
        this.refreshList();
    }
    
    private void refreshList() {
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Reads the enclosing fragment's items list. Two view types keep header rows and entry rows
     * from being recycled into each other.
     */
    class HelpAdapter extends BaseAdapter {
        
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;
                
        public HelpAdapter() {
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        // 共 2 个 item 类型
        @Override
        public int getViewTypeCount() {
            // Must match the two TYPE_ constants, because ListView keeps a separate pool of
            // recycled views for each type.
            return 2;
        }
        
        public boolean isTitle(int position) {
            return items.get(position).isGroup;
        }
        
        @Override
        public int getItemViewType(int position) {
            return isTitle(position) ? TYPE_TITLE : TYPE_ITEM;
        }
        
        public HelpItem getEntry(int position) {
            return items.get(position);
        }
        
        /**
         * Rows are inflated without a parent. For header rows, the split divider is made visible.
         */
        private View createView(int postion) {
            if (getItemViewType(postion) == TYPE_ITEM) {
                return LayoutInflater.from(getActivity()).inflate(R.layout.listview_common_one_item,
                        null);
            } else { // TYPE_TITLE
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item,
                        null);
                View split = view.findViewById(R.id.split);
                split.setVisibility(View.VISIBLE);
                return view;
            }
        }
        
        /**
         * Entry rows show only their title, so entry subtitles are not displayed. Header rows show
         * sub_text only when the subtitle is non-empty; parseHelpList never sets a header's
         * subtitle, so that view stays hidden for every header.
         */
        public void bindView(View view, int position) {
            HelpItem entry = getEntry(position);
            if (getItemViewType(position) == TYPE_ITEM) {
                TextView titleTextView = (TextView) view.findViewById(R.id.lv_item_title);
                titleTextView.setText(entry.title);
            } else { // TYPE_TITLE
                TextView titleTextView = (TextView) view.findViewById(R.id.text);
                titleTextView.setText(entry.title);
                TextView subTextView = (TextView) view.findViewById(R.id.sub_text);
                if (entry.subtitle.length() == 0) {
                    subTextView.setVisibility(View.GONE);
                } else {
                    subTextView.setText(entry.subtitle);
                    subTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        
        @Override
        public View getView(int position, View cacheView, ViewGroup data) {
            // ListView hands back only a view of the same type, so a recycled view already has the
            // right layout and only needs rebinding.
            if (cacheView == null) {
                cacheView = this.createView(position);
            }
            this.bindView(cacheView, position);
            return cacheView;
        }
    }

    // 绑定点击事件
    private void bindItemClick() {
        this.listView.setOnItemClickListener(new HelpItemClickListener(this));
    }
    
    // 打开该项目
    void openItem(HelpItem item) {
        // Entries without a url do nothing, whatever their type.
        if (item.url.length() == 0) {
            return;
        }
        
        // Example: a json entry titled "FAQ" opens a new HelpFragment with TYPE_INLINE and the
        // entry URL, so that fragment skips the file-name choice and uses the URL as given.
        if (item.type.equals("json")) {
            // 如果类型为json, 打开新的HelpFragment
            HelpFragment fragment = new HelpFragment();
            fragment.setSource(TYPE_INLINE, item.url);
            fragment.setTitle(item.title);
            FragmentNavigator.switchFragment(this, fragment, 0, false);
            
        } else {
            // 如果类型为txt, 从网络读入并显示
            this.showLoading(true, false);
            HttpRequest requester = new HttpRequest(item.url, false, 0);
            requester.setListener( new HelpContentCallback(this) );
            requester.send();
        }
    }
}
