/*
 * Keeps one chat WebSocket and an in-memory message list for the whole app. register closes any
 * open socket, empties the list and connects with the stored uid and token. Each incoming frame is
 * parsed on the registering activity's UI thread, appended, toasted and posted to EventBus. send
 * appends outgoing messages to the same list, and getMessages returns that live list, so readers
 * see both directions in arrival order.
 */
package com.welverex.majiabao.socket;

import android.app.Activity;
import android.widget.Toast;

import com.common.sns.e.SpUtils;
import com.welverex.majiabao.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 聊天长连接: 消息为 {from_uid, from_nickname, to_uid, content}, 收到的消息保存下来,
 * 在注册的界面上toast, 并通过EventBus发给消息列表和聊天界面
 */
public class RxWebSocketUtils {

    private static final RxWebSocketUtils instance = new RxWebSocketUtils();
    private final List<JSONObject> messages = new ArrayList<>();
    private WebSocket webSocket;

    public static RxWebSocketUtils getInstance() {
        return instance;
    }

    public void register(final Activity activity) {
        unregister();
        messages.clear();
        String url = activity.getString(R.string.socket_url) + "?uid=" + SpUtils.getInstance().getString("user_uid", "")
                + "&token=" + SpUtils.getInstance().getString("user_token", "");
        webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                // OkHttp calls onMessage on its own thread; the work moves to the activity's UI
                // thread, where the EventBus subscribers also read the list.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject message = new JSONObject(text);
                            messages.add(message);
                            // getString throws when from_nickname or content is missing; the
                            // message is then already in the list but is neither toasted nor
                            // posted.
                            Toast.makeText(activity, message.getString("from_nickname") + "：" + message.getString("content"), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 发给toUid, 自己发的也保存下来, 聊天界面要显示
     */
    public void send(String toUid, String content) throws JSONException {
        // The sender name comes from the nickName key written by UserInfoUtils and is empty until
        // that has run.
        JSONObject message = new JSONObject()
                .put("from_uid", SpUtils.getInstance().getString("user_uid", ""))
                .put("from_nickname", SpUtils.getInstance().getString("nickName", ""))
                .put("to_uid", toUid)
                .put("content", content);
        messages.add(message);
        // Requires register to have run; after unregister, webSocket is null.
        webSocket.send(message.toString());
    }

    public List<JSONObject> getMessages() {
        return messages;
    }

    public void unregister() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
