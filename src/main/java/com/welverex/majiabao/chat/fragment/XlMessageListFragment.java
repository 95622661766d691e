/*
 * Lists the chat messages held by RxWebSocketUtils that were sent by someone other than the
 * logged-in user, and opens a chat with the sender when a row is tapped. The fragment is
 * registered with EventBus from onCreate to onDestroy. Each posted JSONObject rebuilds both the
 * row texts and the parallel received list, so the two keep the same order and size. showAsFrament
 * must be called before the view is created for the title to appear.
 */
package com.welverex.majiabao.chat.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.sns.e.SpUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.socket.RxWebSocketUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: 列出收到的消息, 点击进入和发送人的聊天
 */
public class XlMessageListFragment extends BaseFragment {

    private boolean asFragment;
    private View view;
    /**
     * Parallel to the adapter's rows: entry i is the message shown in row i, which the click
     * handler relies on.
     */
    private final List<JSONObject> received = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * true: 放在首页的tab里, 显示自己的标题栏
     */
    public void showAsFrament(boolean asFragment) {
        this.asFragment = asFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_message_list_mj, null);
        // asFragment is read only here, so changing it after the view is built does not update the
        // title.
        view.findViewById(R.id.tv_title).setVisibility(asFragment ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void initData() {
        ListView lv_message = view.findViewById(R.id.lv_message);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_message.setAdapter(adapter);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                JSONObject message = received.get(position);
                Intent intent = new Intent();
                // The chat screen is named by a class string and resolved when started; the
                // message's sender uid and nickname become the chat's recipient.
                intent.setComponent(new ComponentName(getActivity(), "com.welverex.sns.activity.VestFriendChatActivity"));
                intent.putExtra("toUid", message.optString("from_uid"));
                intent.putExtra("to_nickname", message.optString("from_nickname"));
                startActivity(intent);
            }
        });
        // Fills the list once from messages already received; the null argument is never read.
        onMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(JSONObject message) {
        String uid = SpUtils.getInstance().getString("user_uid", "");
        received.clear();
        adapter.clear();
        for (JSONObject item : RxWebSocketUtils.getInstance().getMessages()) {
            // Skips messages whose sender is the current user, which send() also stores, so only
            // incoming messages are listed.
            if (!uid.equals(item.optString("from_uid"))) {
                received.add(item);
                adapter.add(item.optString("from_nickname") + "：" + item.optString("content"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
