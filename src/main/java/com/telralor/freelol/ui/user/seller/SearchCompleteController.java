/*
 * Drives a pair of linked autocomplete fields whose options come from a named ServerListLoader:
 * the parent lists region names and the child lists the servers of the region chosen in the
 * parent. bindSource must come first, since it looks up the loader and starts loading; bindViews
 * then dereferences the loader and caches its region count, and refreshChild or child focus
 * rebuild the child list afterwards. Load results and the isActive check are forwarded to the
 * ServerListListener given to bindSource.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.serverlist.ServerListListener;
import com.telralor.freelol.serverlist.ServerListLoader;
import com.telralor.freelol.serverlist.ServerListLoaderRegistry;
import com.telralor.freelol.ui.main.SuperAutoComplete;

import java.util.ArrayList;

public class SearchCompleteController implements ServerListListener {
    SuperAutoComplete parentSearch;
    SuperAutoComplete childSearch;
    /**
     * Null until bindSource runs; loadData then does nothing and isValidOption accepts every
     * query.
     */
    private ServerListLoader dataSource = null;
    private ServerListListener listener = null;
    /**
     * Region count cached by bindViews; updateChildOptions searches only this many regions.
     */
    private int itemCount = 0;
    /**
     * Last parent text the child list was built for; a repeat of the same text skips the rebuild,
     * so refocusing the child keeps what was typed there.
     */
    private String lastQuery = null;
    private boolean includeAll = false;

    public void loadData() {
        if (this.dataSource != null) {
            this.dataSource.load(this);
        }
    }

    @Override
    public boolean isActive() {
        if (this.listener != null) {
            return this.listener.isActive();
        }
        return false;
    }

    @Override
    public void onLoaded(Object obj, boolean isLoadSucess) {
        if (this.listener != null) {
            this.listener.onLoaded(obj, isLoadSucess);
        }
    }

    public void bindSource(ServerListListener listener, String name) {
        this.listener = listener;
        this.dataSource = ServerListLoaderRegistry.getInstance().getLoader(name);
        loadData();
    }

    public void setIncludeAll(boolean isInclude) {
        this.includeAll = isInclude;
    }

    /**
     * Accepts any query when no loader is bound or the query is 全部, even with includeAll off;
     * otherwise the query must equal a region name exactly, e.g. regions A and B accept B and
     * reject C.
     */
    public boolean isValidOption(String query) {
        if (!(this.dataSource == null || query.equals("全部"))) {
            int regionCount = this.dataSource.getRegionCount();
            if (regionCount == 0) {
                return false;
            }
            for (int i = 0; i < regionCount; i++) {
                if (query.equals(this.dataSource.getRegion(i).getRegionName())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void bindViews(View root, int parentId, int childId) {
        this.itemCount = this.dataSource.getRegionCount();
        String[] hints = null;
        String[] queries = null;
        if (this.itemCount != 0) {
            hints = new String[this.itemCount];
            queries = new String[this.itemCount];
            for (int i = 0; i < this.itemCount; i++) {
                ServerListLoader.Region region = this.dataSource.getRegion(i);
                hints[i] = region.getRegionHints();
                queries[i] = region.getRegionName();
            }
        }
        this.parentSearch = (SuperAutoComplete) root.findViewById(parentId);
        this.parentSearch.setShowAllListAlways(true);
        if (this.itemCount > 0) {
            this.parentSearch.setSuggestions(hints, queries);
            // 选项较少时禁止手动输入
            if (this.itemCount <= 5) {
                this.parentSearch.setKeyListener(null);
            }
            // The extra qb/全部 suggestion is added only when includeAll is set and regions exist.
            if (this.includeAll) {
                this.parentSearch.setSuggestions("qb", "全部");
            }
        } else {
            this.parentSearch.clearItems();
        }
        this.childSearch = (SuperAutoComplete) root.findViewById(childId);
        // The child rebuilds its options on focus through AutoCompleteFocusListener, which calls
        // updateChildOptions.
        this.childSearch.setOnFocusChangeListener(new AutoCompleteFocusListener(this));
    }

    public void refreshChild() {
        if (this.childSearch != null && this.parentSearch != null) {
            updateChildOptions(this.childSearch, this.parentSearch);
        }
    }

    void updateChildOptions(SuperAutoComplete childSearch, SuperAutoComplete parentSearch) {
        String[] queries = null;
        String query = parentSearch.getText().toString();
        // Empty parent text, or text equal to lastQuery, leaves the child unchanged. lastQuery is
        // stored before the lookup, so text matching no region is not looked up again until it
        // changes.
        if (query != null && query.length() != 0 && (this.lastQuery == null || !this.lastQuery.equals(query))) {
            this.lastQuery = query;
            // Without includeAll, 全部 is looked up like any other region name.
            if (!this.includeAll || !query.equals("全部")) {
                ServerListLoader.Region region = null;
                for (int i = 0; i < this.itemCount; i++) {
                    ServerListLoader.Region candidate = this.dataSource.getRegion(i);
                    if (query.equals(candidate.getRegionName())) {
                        region = candidate;
                        break;
                    }
                }
                if (region != null) {
                    String[] hints = null;
                    ArrayList<String> validHints = region.getValidHints();
                    // A region with no hint list or no server list passes null for that array.
                    if (validHints != null) {
                        hints = new String[validHints.size()];
                        validHints.toArray(hints);
                    }
                    ArrayList<String> serverList = region.getServers();
                    if (serverList != null) {
                        queries = new String[serverList.size()];
                        serverList.toArray(queries);
                    }
                    childSearch.setText("");
                    childSearch.setSuggestions(hints, queries);
                    if (this.includeAll) {
                        childSearch.setSuggestions("qb", "全部");
                        return;
                    }
                    return;
                }
                // When no region matches, the child's items are cleared but its text is kept.
                childSearch.clearItems();
                return;
            }
            // With includeAll on and 全部 chosen in the parent, the child is emptied and offers only
            // 全部.
            childSearch.setText("");
            childSearch.clearItems();
            childSearch.setSuggestions("qb", "全部");
        }
    }
}
