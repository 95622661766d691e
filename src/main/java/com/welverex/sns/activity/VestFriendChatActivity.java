/*
 * Chat screen with one peer. The peer's uid and nickname come from intent extras, and the list
 * shows every message held by RxWebSocketUtils that was sent from or to that uid. The send button
 * hands the typed text to the socket utility. The list is rebuilt from scratch once during setup,
 * after each send, and whenever EventBus delivers a JSONObject on the main thread. The EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.welverex.sns.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.socket.RxWebSocketUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 和toUid的聊天, 标题为to_nickname
 */
public class VestFriendChatActivity extends BaseActivity implements View.OnClickListener {

    private String toUid;
    private EditText edt_chat;
    private ArrayAdapter<String> adapter;

    @Override
    public int initContentView() {
        return R.layout.activity_chat_mj;
    }

    @Override
    public void initView() {
        super.initView();
        toUid = getIntent().getStringExtra("toUid");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("to_nickname"));
        edt_chat = findViewById(R.id.edt_chat);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(this);
        EventBus.getDefault().register(this);
        // onMessage never reads its argument and reads only the shared message store, so calling
        // it with null fills the list with history before any event arrives.
        onMessage(null);
    }

    /**
     * 显示对方发来的和自己发给对方的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(JSONObject message) {
        adapter.clear();
        for (JSONObject item : RxWebSocketUtils.getInstance().getMessages()) {
            // Matching either uid field keeps both directions of the conversation.
            if (toUid.equals(item.optString("from_uid")) || toUid.equals(item.optString("to_uid"))) {
                adapter.add(item.optString("from_nickname") + "：" + item.optString("content"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        String content = edt_chat.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field as it was typed.
        if (content.isEmpty()) {
            return;
        }
        try {
            RxWebSocketUtils.getInstance().send(toUid, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        edt_chat.setText("");
        onMessage(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
