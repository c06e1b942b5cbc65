/*
 * Lists customer-service contacts fetched from the server. createContentView starts loadContacts,
 * which shows loading and sends a GET for the feedback list through the data manager with a
 * CustomerServiceCallback. parseContacts turns the JSON "items" array into ServiceContactInfo
 * entries appended to contacts. bindList attaches a ServiceContactAdapter that reads contacts by
 * position whenever the list asks. contacts is the only state shared between parsing and the
 * adapter.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceFgt extends FragmentRoot {
    View rootView;
    /**
     * Starts empty and is not cleared anywhere here, so each parseContacts call appends after the
     * existing entries.
     */
    List<ServiceContactInfo> contacts = new ArrayList<>();

    public CustomerServiceFgt() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.personal_touch_me_fgt, (ViewGroup) null);
        this.initTitleBar();
        this.loadContacts();
        return this.rootView;
    }

    void loadContacts() {
        this.showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/common/get_feedback_list";
        GameApp.getDataManager(this.getActivity()).getWithType(url, null, null, Boolean.valueOf(false), new CustomerServiceCallback(this));
    }

    void parseContacts(String json_str) {
        try {
            // A response whose items array holds two objects adds two contacts in order. A missing
            // "items" key throws JSONException before anything is added.
            JSONObject response = new JSONObject(json_str);
            JSONArray items = response.getJSONArray("items");
            int size = items.length();

            for (int i = 0; i < size; ++i) {
                JSONObject itm = items.getJSONObject(i);
                ServiceContactInfo contact = new ServiceContactInfo();
                contact.parseJson(itm);
                this.contacts.add(contact);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; contacts added before a failing item remain in the
            // list.
            e.printStackTrace();
        }

    }

    void bindList() {
        ListView listView = (ListView) this.rootView.findViewById(R.id.waiter_lv);
        // A new adapter on each call; it keeps no copy and reads the outer contacts list directly.
        ServiceContactAdapter adapter = new ServiceContactAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onStateChanged(int state) {
        this.initTitleBar();
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("客服大全");
        titleBar.showBackButton();
    }

    class ServiceContactInfo {
        public String cservice;
        public String phone;
        public String qq;
        public String weixin;
        public String mail;

        public void parseJson(JSONObject json_obj) {
            this.cservice = JsonUtil.getString(json_obj, "cservice");
            this.phone = JsonUtil.getString(json_obj, "phone");
            this.qq = JsonUtil.getString(json_obj, "qq");
            this.weixin = JsonUtil.getString(json_obj, "weixin");
            this.mail = JsonUtil.getString(json_obj, "mail");
        }
    }

    private class ServiceContactAdapter extends BaseAdapter {
        public ServiceContactAdapter() {
        }

        @Override
        public int getCount() {
            return CustomerServiceFgt.this.contacts != null ? CustomerServiceFgt.this.contacts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so row data is reached only through contacts in
            // bindItemView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Inflates without a parent and ignores position, so every new row gets the same fresh
         * layout.
         */
        private View createItemView(int position) {
            return LayoutInflater.from(CustomerServiceFgt.this.getActivity()).inflate(R.layout.waiter_listview_item, (ViewGroup) null);
        }

        public void bindItemView(View item_view, int position) {
            ServiceContactInfo contact = CustomerServiceFgt.this.contacts.get(position);
            TextView cservice = (TextView) item_view.findViewById(R.id.cservice_tv);
            cservice.setText(contact.cservice);
            TextView phone = (TextView) item_view.findViewById(R.id.phone_tv);
            phone.setText(contact.phone);
            TextView qq = (TextView) item_view.findViewById(R.id.qq_tv);
            qq.setText(contact.qq);
            TextView weixin = (TextView) item_view.findViewById(R.id.weixin_tv);
            weixin.setText(contact.weixin);
            TextView mail = (TextView) item_view.findViewById(R.id.mail_tv);
            mail.setText(contact.mail);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are rebound rather than reinflated; bindItemView overwrites all five
            // text views, so no values from a previous position remain.
            if (view == null) {
                view = this.createItemView(position);
            }

            this.bindItemView(view, position);
            return view;
        }
    }
}
