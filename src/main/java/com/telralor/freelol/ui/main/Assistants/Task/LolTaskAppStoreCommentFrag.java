/*
 * Screen for an app store comment task. It shows the task's detail, lets the user pick one option
 * item, collects an app store name and a nickname, and submits them with the task id.
 * createContentView sets up the title bar, then initViews, then bindListeners, and this order
 * matters because later steps use the views found earlier. setTaskInfo must be called before the
 * view is created, since initViews reads taskInfo.detail. Picking an item either fills and hides
 * the app store name field or shows it empty for typing. submit then validates both fields before
 * posting.
 */
package com.telralor.freelol.ui.main.Assistants.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Task;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.HashMap;

public class LolTaskAppStoreCommentFrag extends FragmentRoot {
    View rootView;
    LolTaskListFragment taskListFragment;
    Task taskInfo;
    EditText appStoreNameEdit, userNameEdit;
    Button submitButton;
    static final int[] levelViewIds = {R.id.item_level1, R.id.item_level2, R.id.item_level3};
    static final int[] itemViewIds = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6};
    static final String[] itemTexts = {
            "", "", ""
    };
    /**
     * Index into itemViewIds of the highlighted item, or -1 while nothing is selected. Both
     * selectItem and submit branch on -1.
     */
    private int selectedLevel = -1;

    public void setTaskInfo(Task taskInfoParam) {
        taskInfo = taskInfoParam;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_task_appstore_fgt, null);

        setupTitleBar();
        initViews();
        bindListeners();

        return rootView;
    }

    void setupTitleBar() {
        TitleBar title = new TitleBar(getActivity(), rootView);
        title.setTitle("");
        title.showBackButton();
        title.setRightVisible(false);
    }

    private void initViews() {
        // Both counts come from itemTexts. With its 3 entries, levelCount = (3 - 1) / 2 + 1 = 2
        // and itemCount = 3 + 1 = 4.
        final int levelCount = (itemTexts.length - 1) / 2 + 1;
        final int itemCount = itemTexts.length + 1;

        // The shown items are capped at the 6 item views, so an itemCount of 4 gives a
        // showItemCount of 4.
        int showItemCount = (itemCount > itemViewIds.length) ? itemViewIds.length : (itemCount);

        // 等级
        for (int i = 0; i < levelViewIds.length; ++i) {
            final View v = rootView.findViewById(levelViewIds[i]);
            // Level i is visible only while i is below levelCount. With levelCount 2, levels 0 and
            // 1 show and level 2 is gone.
            v.setVisibility(i <= levelCount - 1 ? View.VISIBLE : View.GONE);
        }

        // 条目
        for (int i = 0; i < itemViewIds.length; ++i) {
            final TextView tv = (TextView) rootView.findViewById(itemViewIds[i]);
            // Items 0 to showItemCount - 1 are shown, but only those inside itemTexts get new
            // text. With 3 texts and 4 shown items, item 3 is visible with its layout text
            // unchanged.
            if (i <= showItemCount - 1) {
                if (i < itemTexts.length) {
                    tv.setText(itemTexts[i]);
                }

                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        TextView tvTaskDetail = (TextView) rootView.findViewById(R.id.task_detail);
        // taskInfo must already be set here; a null value throws a NullPointerException on this
        // line.
        tvTaskDetail.setText(taskInfo.detail);

        appStoreNameEdit = (EditText) rootView.findViewById(R.id.appstore_name);
        userNameEdit = (EditText) rootView.findViewById(R.id.appstore_user_name);
        submitButton = (Button) rootView.findViewById(R.id.btn_ok);
    }

    @Override
    public void onStateChanged(int state) {
        // Rebuilds the title bar on every state change.
        setupTitleBar();
    }

    private void bindListeners() {
        for (int i = 0; i < itemViewIds.length; ++i) {
            final TextView tv = (TextView) rootView.findViewById(itemViewIds[i]);
            // Each item's listener is built with that item's own index i.
            tv.setOnClickListener(new CommentLevelClickListener(this, i));
        }

        final View btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new CommentSubmitClickListener(this));
    }

    final void submit() {
        // The nickname is checked before the app store name. Either one being empty stops the
        // submit with a toast.
        if (userNameEdit.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "昵称不能为空");
            return;
        }

        if (appStoreNameEdit.getText().length() == 0) {
            // The message for an empty app store name depends on whether any item has been
            // selected yet.
            if (selectedLevel == -1) {
                ToastUtil.showToast(getActivity(), "");
            } else {
                ToastUtil.showToast(getActivity(), "应用商店名称不能为空");
            }
            return;
        }

        String api_url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/commit_task";

        HttpRequest mRequest = new HttpRequest(api_url, true, 1);
        // The task id goes as its own parameter, while the two entered names are packed together
        // as a JSON string in jsondata.
        mRequest.addParam("task_id", taskInfo.taskId);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("appstore_name", appStoreNameEdit.getText().toString());
        hashMap.put("appstore_user_name", userNameEdit.getText().toString());
        String jsondata = JsonUtil.toJsonFromMap(hashMap);

        mRequest.addParam("jsondata", jsondata);

        mRequest.setListener(new CommentSubmitCallback(this));
        mRequest.send();
    }

    void selectItem(int theSelectLevel, String itemLevelDesc) {

        // The previous item is reset to black text on the rectangle background before the new one
        // is highlighted, so at most one item looks selected.
        if (selectedLevel != -1) {
            TextView older = (TextView) rootView.findViewById(itemViewIds[selectedLevel]);
            older.setTextColor(getResources().getColor(R.color.black));
            older.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle));
        }

        TextView newer = (TextView) rootView.findViewById(itemViewIds[theSelectLevel]);
        newer.setTextColor(getResources().getColor(R.color.white));
        newer.setBackgroundColor(getResources().getColor(R.color.red));
        selectedLevel = theSelectLevel;

        // An empty description reveals the name field and clears it for typing. Otherwise the
        // description becomes the app store name and the field is hidden, so the emptiness check
        // in submit passes.
        if (itemLevelDesc.equals("")) {
            rootView.findViewById(R.id.appstore_name_ll).setVisibility(View.VISIBLE);
            appStoreNameEdit.setText("");
        } else {
            rootView.findViewById(R.id.appstore_name_ll).setVisibility(View.GONE);
            appStoreNameEdit.setText(itemLevelDesc);
        }
    }

    public void setTaskListFragment(LolTaskListFragment taskListFragment) {
        this.taskListFragment = taskListFragment;
    }
}
