/*
 * Screen that fetches and shows the user's promotion code and how many people have used it.
 * createContentView sets up the title bar, finds the two text views, binds the confirm button,
 * then starts loadBdCodeInfo at once. The request is sent with BdCodeInfoCallback as its listener,
 * and the title bar's refresh icon is wired to PullRefreshListener. showBdCode fills the views
 * from a loaded code and keeps that code in the code field.
 */
package com.telralor.freelol.ui.main.Assistants.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Task;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

public class LolTaskBDCodeFragment extends FragmentRoot {
    View rootView;
    Task taskInfo;
    TextView codeText, usedText;
    String code;

    public void setTaskInfo(Task taskInfoParam) {
        taskInfo = taskInfoParam;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_task_sharecode_fgt, null);

        setupTitleBar();
        initViews();
        bindListeners();

        // The load starts after initViews so that codeText and usedText exist when showBdCode
        // fills them.
        loadBdCodeInfo();

        return rootView;
    }

    void setupTitleBar() {
        TitleBar title = new TitleBar(getActivity(), rootView);
        // Everything on the title bar is cleared before the title, back button and refresh icon
        // are added, because onStateChanged calls this method again.
        title.hideAll();
        title.setTitle("");
        title.showBackButton();

        title.showRightIcon(R.drawable.default_ptr_rotate, new PullRefreshListener(this));
    }

    private void initViews() {
        codeText = (TextView) rootView.findViewById(R.id.bd_code);
        usedText = (TextView) rootView.findViewById(R.id.bd_code_used);
    }

    @Override
    public void onStateChanged(int state) {
        setupTitleBar();
    }

    private void bindListeners() {
        final View btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new BdCodeConfirmClickListener(this));
    }

    final void loadBdCodeInfo() {
        // Loading is shown before the request is sent.
        showLoading(true, false);

        String api_url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_bd_code_info";

        HttpRequest mRequest = new HttpRequest(api_url, true, 0);

        mRequest.setListener(new BdCodeInfoCallback(this));
        mRequest.send();
    }

    void showBdCode(String theCode, int user_num) {
        // An empty code shows an error text and hides the count line while keeping its space,
        // since it is set to INVISIBLE. The code field keeps any earlier value.
        if (theCode.length() == 0) {
            codeText.setText("抱歉, 数据出错了!");
            usedText.setVisibility(View.INVISIBLE);
        } else {
            code = theCode;
            codeText.setText(theCode);
            usedText.setVisibility(View.VISIBLE);
            // A count of 0 shows an invitation text. Otherwise the count is formatted into the
            // message, so 3 gives a line saying 3 people have used the code.
            if (user_num == 0) {
                usedText.setText("赶快让您的朋友用此推广码注册加入我们吧!");
            } else {
                usedText.setText(String.format("已经有%d人用了您的推广码!", user_num));
            }
        }
    }
}
