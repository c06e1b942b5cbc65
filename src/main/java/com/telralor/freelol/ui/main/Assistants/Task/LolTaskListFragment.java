/*
 * Shows one tab of the task centre from a shared list of tasks. reload() fetches list_task, and
 * ListCallback hands the reply to showTasks, which keeps only the tasks whose isFinished matches
 * finishedTab. The adapter draws its rows from that same list. onTaskClick picks what a tapped
 * task does: finished tasks are claimed, and unfinished ones open a screen, share a link or show a
 * toast. A claim posts claim_task, and an OK status reloads the list. Both callbacks hide the
 * loading indicator before they check whether the request succeeded.
 */
package com.telralor.freelol.ui.main.Assistants.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Task;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.ShareUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the task centre: the tasks from the server (d/assistant/Task), split by is_finish.
 * A row shows title, content, the energy it earns and its progress; tapping it opens the task's
 * own screen by cmd (1 app-store review, 2 promotion code), shares its link when it has one, or,
 * once finished, claims its reward.
 */
public class LolTaskListFragment extends TabViewBase.TabPage {
    /**
     * Both paths are appended to ApiClient.apiHttpsBase when a request is built.
     */
    static final String LIST_URL = "/mall/index.php/freelol/list_task";
    static final String CLAIM_URL = "/mall/index.php/freelol/claim_task";

    View rootView;
    ListView listView;
    TextView emptyView;
    /**
     * LolTaskTabViewFragment sets this through setFinishedTab when it creates the page: tab 1 gets
     * true and tab 0 keeps false, so each of the two pages filters the same server list its own
     * way.
     */
    boolean finishedTab = false;
    /**
     * The adapter reads this list and showTasks rewrites it, so a reply replaces the rows rather
     * than adding to them.
     */
    final ArrayList<Task> tasks = new ArrayList<Task>();
    final TaskListAdapter adapter = new TaskListAdapter();

    void setFinishedTab(boolean finished) {
        finishedTab = finished;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_task_list, null);
        listView = (ListView) rootView.findViewById(R.id.task_lv);
        emptyView = (TextView) rootView.findViewById(R.id.task_empty);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onFirstShow() {
        reload();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void onStateChanged(int state) {
    }

    public void reload() {
        // The indicator is hidden again by ListCallback whether or not the request succeeded.
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ApiClient.apiHttpsBase + LIST_URL, true, 0);
        request.execute(new ListCallback());
    }

    void showTasks(String content) {
        // The list is cleared before parsing, so a refused status or a parse error never leaves
        // old tasks on screen.
        tasks.clear();
        try {
            JSONObject json = new JSONObject(content);
            if (AppUtils.parseStatusOk(json, content)) {
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    // fromJson answers null for commands this version does not know
                    Task task = Task.fromJson(items.getJSONObject(i));
                    // For example, a task with is_finish true is added only on tab 1, where
                    // finishedTab is true, and is skipped on tab 0.
                    if (task != null && task.isFinished == finishedTab) {
                        tasks.add(task);
                    }
                }
            } else {
                // On a refused status the server's message is shown and the tab stays empty.
                ToastUtil.showToast(owner.getActivity(), AppUtils.parseMessage(json, content, ""));
            }
        } catch (JSONException e) {
            // A parse error ends the loop, and any tasks added before it stay; the adapter and
            // empty view below still update.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // The empty label is shown only when no task passed the filter.
        emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The order of checks matters: a finished task is only ever claimed, whatever its cmd, and a
     * finished task that is already claimed does nothing. Only unfinished tasks are routed by cmd,
     * then by share link, and otherwise the task's detail is shown as a toast.
     */
    public static void onTaskClick(LolTaskListFragment fragment, Task task) {
        if (task.isFinished) {
            if (!task.isClaimed) {
                fragment.claim(task);
            }
        } else if (task.cmd == Task.CMD_TYPE_1) {
            LolTaskAppStoreCommentFrag frag = new LolTaskAppStoreCommentFrag();
            frag.setTaskInfo(task);
            // The review screen keeps this page so that CommentSubmitCallback can call reload()
            // after a successful commit; the promotion-code screen gets no such link.
            frag.setTaskListFragment(fragment);
            FragmentNavigator.goToFragment(fragment.owner, frag, 0, false);
        } else if (task.cmd == Task.CMD_TYPE_2) {
            LolTaskBDCodeFragment frag = new LolTaskBDCodeFragment();
            frag.setTaskInfo(task);
            FragmentNavigator.goToFragment(fragment.owner, frag, 0, false);
        } else if (task.shareUrl.length() > 0) {
            ShareUtil.share(fragment.owner.getActivity(), task.shareTitle, task.shareText, task.shareUrl, null, null);
        } else {
            ToastUtil.showToast(fragment.owner.getActivity(), task.detail);
        }
    }

    void claim(Task task) {
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ApiClient.apiHttpsBase + CLAIM_URL, true, 1);
        // The server learns which reward to grant only from task_id.
        request.addParam("task_id", task.taskId);
        request.execute(new ClaimRequestCallback());
    }

    class ListCallback implements com.telralor.freelol.network.ResultListener {
        @Override
        public boolean isListening() {
            // The listener reports itself as listening only while this page's view is alive.
            return isViewAlive();
        }

        @Override
        public void onResult(Object source, String info, boolean success) {
            showLoading(false, false);
            if (success) {
                showTasks(info);
            }
        }
    }

    class ClaimRequestCallback implements com.telralor.freelol.network.ResultListener {
        @Override
        public boolean isListening() {
            return isViewAlive();
        }

        @Override
        public void onResult(Object source, String info, boolean success) {
            showLoading(false, false);
            if (success) {
                ToastUtil.showToast(owner.getActivity(), AppUtils.parseMessage((JSONObject) null, info, ""));
                // The message is shown for any successful reply, but the list reloads only on an
                // OK status, so the row then shows the server's claimed state.
                if (AppUtils.parseStatusOk((JSONObject) null, info)) {
                    reload();
                }
            }
        }
    }

    /**
     * Inner class, so its rows read the outer page's tasks and owner directly.
     */
    class TaskListAdapter extends BaseAdapter {
        LolTaskListFragment getFragment() {
            return LolTaskListFragment.this;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A new row is inflated only when the ListView has no recycled view to pass in.
                view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.lol_task_list_item, null);
            }
            Task task = tasks.get(position);
            ((TextView) view.findViewById(R.id.task_title)).setText(task.title);
            ((TextView) view.findViewById(R.id.task_content)).setText(task.content);
            ((TextView) view.findViewById(R.id.task_earn_credit)).setText("+" + task.earnCredit + "能量值");
            ((TextView) view.findViewById(R.id.task_progress)).setText(task.progress);
            Button claim = (Button) view.findViewById(R.id.btn_claim);
            // The claim button appears only on finished tasks and stays visible but disabled once
            // the task is claimed.
            claim.setVisibility(task.isFinished ? View.VISIBLE : View.GONE);
            claim.setEnabled(!task.isClaimed);
            claim.setText(task.isClaimed ? "已领取" : "领取奖励");
            // A fresh listener is made on every bind and set on both the button and the row, so a
            // recycled row always refers to the task it shows now.
            TaskRowClickListener click = new TaskRowClickListener(this, task);
            claim.setOnClickListener(click);
            view.setOnClickListener(click);
            return view;
        }
    }
}
