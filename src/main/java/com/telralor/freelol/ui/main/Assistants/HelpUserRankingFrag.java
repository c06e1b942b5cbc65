/*
 * Shows a ranking of users by how many times they have helped others, plus the current user's own
 * count when logged in. createContentView looks up the views and sets the adapter, builds the
 * title bar, and starts loadRanking, which requests the ranking. parseRanking fills the shared
 * rankItems list and myHelpCount from a response. refreshViews then switches between the empty
 * hint and the list and resizes the ListView to its full height. RankAdapter reads rankItems
 * directly, so the list must be changed only before notifyDataSetChanged is called.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助他人次数排行
 */

public class HelpUserRankingFrag extends FragmentRoot {

    View rootView;

    /**
     * Written only by parseRanking, which clears it first, and read by RankAdapter for the row
     * count and contents.
     */
    ArrayList<RankItem>  rankItems = new ArrayList<RankItem>();
    ListView rankListView;
    RankAdapter  rankAdapter;

    /**
     * Reset to 0 at the start of each parse and shown as text by refreshViews.
     */
    int  myHelpCount;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_help_ranks, null);

        initViews();
        showRankDialog();
        loadRanking();

        return rootView;
    }

    private void showRankDialog() {
        TitleBar titleBar = new TitleBar(getActivity(), rootView);
        titleBar.setTitle("");
        titleBar.hideAll();
        titleBar.showBackButton();

        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new RankingRefreshClickListener(this));
    }

    final void reloadRanking(){
        loadRanking();
    }

    private void initViews() {
        // The row showing the user's own count is visible only when logged in.
        boolean bLogined = GameApp.getSettingsManager(null).isLoggedIn();
        if (bLogined){
            rootView.findViewById(R.id.my_help_count_ll).setVisibility(View.VISIBLE);
        }
        else{
            rootView.findViewById(R.id.my_help_count_ll).setVisibility(View.GONE);
        }

        rankListView = (ListView) rootView.findViewById(R.id.help_rank_lv);
        rankAdapter = new RankAdapter();
        rankListView.setAdapter(rankAdapter);

        // Scrolls the outer ScrollView to the top when the view is first set up.
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onStateChanged(int nLastState) {
        showRankDialog();
        // Only a previous state of 0 reloads the ranking; any other value just rebuilds the title
        // bar.
        if(nLastState == 0){
            loadRanking();
        }
    }

    private void loadRanking(){
        showLoading(true, false);

        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_freelol_help_rank_users";
        boolean bLogined = GameApp.getSettingsManager(null).isLoggedIn();
        // The login state is passed to the request, and the response goes to
        // RankingRequestCallback.
        HttpRequest request = new HttpRequest(strURL, bLogined, 0);
        request.execute(new RankingRequestCallback(this));
    }

    final void refreshViews(){
        // An empty list shows the hint and hides the ranking; either way the user's own count is
        // updated.
        if(rankItems.size() == 0){
            rootView.findViewById(R.id. hint_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id. ranking_ll).setVisibility(View.GONE);
        }
        else{
            rootView.findViewById(R.id. hint_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id. ranking_ll).setVisibility(View.VISIBLE);
            rankAdapter.notifyDataSetChanged();

            // The height fix comes after notifyDataSetChanged so the rows are measured from the
            // new data.
            fixListViewHeight(rankListView);
        }

        TextView textView = (TextView)this.rootView.findViewById(R.id.my_help_count_tv);
        textView.setText(""+ myHelpCount);
    }

    /**
     * Returns true only when at least one row was read, so a valid response with an empty "items"
     * array gives false. A missing "items" key throws JSONException and also gives false, with the
     * count left at 0 unless it was already read.
     */
    boolean parseRanking(String strResult){
        myHelpCount = 0;
        rankItems.clear();
        boolean bParseOK = false;
        try {
            JSONObject jsonDoc = new JSONObject(strResult);
            JSONArray array = (JSONArray)jsonDoc.get("items");

            myHelpCount = JsonUtil.getInt(jsonDoc, "my_help_count");

            int nCount = array.length();
            for (int i = 0; i < nCount; ++i)
            {
                JSONObject itemObj = (JSONObject)array.get(i);
                RankItem ri = new RankItem();

                ri.helpCount = JsonUtil.getString(itemObj, "total_cnt");
                ri.userName = JsonUtil.getString(itemObj, "webname");

                rankItems.add(ri);
            }

            bParseOK = rankItems.size() > 0;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return bParseOK;
    }

    /**
     * Measures every row with unspecified size and sets the ListView's height to the sum plus one
     * divider between each pair. For example, three rows of 60 px with a 2 px divider give 180 + 2
     * × 2 = 184 px. A ListView without an adapter is left unchanged.
     */
    public static void fixListViewHeight(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;
            int nCount = listAdapter.getCount();
            for (int i = 0; i < nCount; i++)
            {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lpListView = listView.getLayoutParams();
            lpListView.height = totalHeight + listView.getDividerHeight() * (nCount - 1);
            listView.setLayoutParams(lpListView);
        }
    }

    /**
     * Both fields are kept as text from the response and shown as they are.
     */
    class RankItem {
        String  userName;
        String  helpCount;
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankItems.size();
        }

        public RankItem getRankItem(int nIndex) {
            return rankItems.get(nIndex);
        }

        @Override
        public Object getItem(int position) {
            return getRankItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View inflateItemView(int rowIdx) {
            int id = R.layout.lol_help_ranking_one_item;

            LayoutInflater li = LayoutInflater.from(getActivity());
            // Each row view is inflated with no parent.
            View item = li.inflate(id, null);
            return item;
        }

        public void bindItem(View view, int nIndex) {
            RankItem  ri = getRankItem(nIndex);

            ImageView icon = (ImageView) view.findViewById(R.id.rank_level_img);
            TextView levelTv = (TextView) view.findViewById(R.id.rank_level_tv);

            // Positions 0 to 2 show the medal images rank1 to rank3; later positions show a
            // number, for example index 3 shows "4". Both views have their visibility set on every
            // bind, so a reused row never keeps the previous row's state.
            if(nIndex <= 2){
                int[] aids = {R.drawable.rank1,R.drawable.rank2,R.drawable.rank3};
                icon.setImageResource(aids[nIndex]);
                icon.setVisibility(View.VISIBLE);
                levelTv.setVisibility(View.GONE);
            }
            else{
                icon.setVisibility(View.GONE);
                levelTv.setVisibility(View.VISIBLE);
                levelTv.setText("" + (nIndex+1));
            }

            TextView nameTv = (TextView)view.findViewById(R.id.user_name_tv);
            nameTv.setText(ri.userName);

            TextView countTv = (TextView)view.findViewById(R.id.help_count_tv);
            countTv.setText(ri.helpCount);
        }

        @Override
        public View getView(int nIndex, View convertView, ViewGroup parent) {
            // A recycled row is reused when given, and new views are inflated only when none is
            // available.
            if (convertView == null) {
                convertView = inflateItemView(nIndex);
            }

            bindItem(convertView, nIndex);
            return convertView;
        }

    }

}
