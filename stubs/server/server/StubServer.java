package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's back end, which can't be had here, on 127.0.0.1:18089 (the address in
 * res/values/strings.xml): the form API under /api/, the OSS bucket (objects PUT by the OSS SDK
 * and served back by URL) and the chat socket at /socket, which relays messages between the
 * connected uids (kept for an offline uid until it connects). Its users come from seed.json; every reply is computed from its own state.
 */
public class StubServer extends Dispatcher {

    public static final int PORT = 18089;
    private static final Type MAP = new TypeToken<Map<String, String>>() {
    }.getType();
    private final Gson gson = new Gson();
    public final MockWebServer http = new MockWebServer();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> attentions = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    public final List<Map<String, String>> moments = new ArrayList<>();

    public StubServer start() throws IOException {
        List<Map<String, String>> seed = gson.fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        for (Map<String, String> user : seed) {
            users.put(user.get("uid"), user);
        }
        http.setDispatcher(this);
        http.start(InetAddress.getByName("127.0.0.1"), PORT);
        return this;
    }

    public void stop() throws IOException {
        http.shutdown();
    }

    /** The new token of the user with this mobile and password, or null. */
    public synchronized String login(String mobile, String password) {
        for (Map<String, String> user : users.values()) {
            if (user.get("mobile").equals(mobile) && user.get("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.get("uid"));
                return token;
            }
        }
        return null;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().replaceFirst("^/+", "/");
        if (path.startsWith("/socket")) {
            return socket(HttpUrl.parse("http://host" + path));
        } else if (request.getMethod().equals("PUT")) {
            objects.put(path, request.getBody().readByteArray());
            return new MockResponse().addHeader("ETag", "\"" + UUID.randomUUID() + "\"");
        } else if (request.getMethod().equals("GET")) {
            byte[] object = objects.get(path);
            return object == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(object));
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        String api = path.substring("/api/".length());
        if (api.equals("User.Account/login")) {
            String token = login(form.get("mobile"), form.get("password"));
            return token == null ? reply("1001", "手机号或密码错误", null) : ok(map("uid", tokens.get(token), "token", token));
        }
        String me = tokens.get(form.get("token"));
        if (me == null || !me.equals(form.get("uid"))) {
            return reply("700", "请先登录", null);
        }
        Map<String, String> to = users.get(form.get("to_uid"));
        switch (api) {
            case "User.Account/logout":
                tokens.remove(form.get("token"));
                return ok(null);
            case "User.Info/getInfo":
                return to == null ? reply("1002", "用户不存在", null) : ok(info(to.get("uid")));
            case "Home.Citywide/lists":
                return ok(lists(me, Integer.parseInt(form.get("_request_id")), Integer.parseInt(form.get("_rows"))));
            case "User.Attention/add":
                if (to == null || to.get("uid").equals(me)) {
                    return reply("1002", "用户不存在", null);
                }
                return attentions.add(me + ">" + to.get("uid")) ? ok(info(to.get("uid"))) : reply("1003", "已经关注过了", null);
            case "User.Attention/del":
                return to != null && attentions.remove(me + ">" + to.get("uid")) ? ok(info(to.get("uid"))) : reply("1004", "还没有关注", null);
            case "Third.Moments/addMoments":
                if (form.get("content").trim().isEmpty() && form.get("imgs").isEmpty()) {
                    return reply("1005", "请输入内容或选择图片", null);
                }
                moments.add(map("uid", me, "content", form.get("content"), "imgs", form.get("imgs"), "cate_id", form.get("cate_id")));
                return ok(null);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private Map<String, String> info(String uid) {
        int attention = 0, fans = 0;
        for (String pair : attentions) {
            attention += pair.startsWith(uid + ">") ? 1 : 0;
            fans += pair.endsWith(">" + uid) ? 1 : 0;
        }
        Map<String, String> user = users.get(uid);
        return map("uid", uid, "nickname", user.get("nickname"), "avatar", user.get("avatar"), "sex", user.get("sex"),
                "attention_count", String.valueOf(attention), "fans_count", String.valueOf(fans));
    }

    /** The users other than me after requestId, by uid, at most rows of them. */
    private Map<String, Object> lists(String me, int requestId, int rows) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> user : users.values()) {
            String uid = user.get("uid");
            if (!uid.equals(me) && Integer.parseInt(uid) > requestId && list.size() < rows) {
                Map<String, String> item = new HashMap<>(user);
                item.remove("mobile");
                item.remove("password");
                item.put("_request_id", uid);
                item.put("is_attention", attentions.contains(me + ">" + uid) ? "1" : "0");
                list.add(item);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        return data;
    }

    private MockResponse socket(HttpUrl url) {
        final String uid = tokens.get(url.queryParameter("token"));
        if (uid == null || !uid.equals(url.queryParameter("uid"))) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (StubServer.this) {
                    sockets.put(uid, webSocket);
                    List<String> kept = offline.remove(uid);
                    for (int i = 0; kept != null && i < kept.size(); i++) {
                        webSocket.send(kept.get(i));
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Map<String, String> message = gson.fromJson(text, MAP);
                synchronized (StubServer.this) {
                    String toUid = message.get("to_uid");
                    String relayed = gson.toJson(map("from_uid", uid, "from_nickname", users.get(uid).get("nickname"),
                            "to_uid", toUid, "content", message.get("content")));
                    if (sockets.containsKey(toUid)) {
                        sockets.get(toUid).send(relayed);
                    } else {
                        // kept until that uid connects
                        offline.computeIfAbsent(toUid, k -> new ArrayList<>()).add(relayed);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                synchronized (StubServer.this) {
                    sockets.remove(uid, webSocket);
                }
                webSocket.close(1000, null);
            }
        });
    }

    private MockResponse ok(Object data) {
        return reply("0", "", data);
    }

    private MockResponse reply(String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
