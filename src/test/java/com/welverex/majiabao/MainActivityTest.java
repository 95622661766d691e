/*
 * Tests of the main screen after login. Switching tabs keeps the fragments and recolours the
 * bottom bar. Pressing back twice goes to the home screen. A shorter display hides the tab bar. A
 * chat message from a second websocket client reaches the message list, opens the chat screen and
 * gets an answer back to that client.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.home.fragment.PondFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class MainActivityTest extends AppTestCase {

    private static int barColor(MainActivity main) {
        // The cast needs the bar background to be a ColorDrawable, so the test fails if a tab sets
        // any other drawable.
        return ((ColorDrawable) main.findViewById(R.id.bottom_bg_view).getBackground()).getColor();
    }

    @Test
    public void tabsShowTheirFragmentsAndColourTheBar() throws Exception {
        MainActivity main = loginToMain();
        MeetFragment meet = tab(main, R.id.star_love_rb, MeetFragment.class);
        tab(main, R.id.discover_rb, PondFragment.class);
        // Switching tabs hides the old fragment rather than removing it, which the later
        // assertSame on the same instance also relies on.
        assertTrue(meet.isHidden());
        // Opaque black for the discover tab and opaque white for the message tab, as ARGB ints.
        assertEquals(0xff000000, barColor(main));
        tab(main, R.id.message_rb, XlMessageListFragment.class);
        assertEquals(0xffffffff, barColor(main));
        assertSame(meet, tab(main, R.id.star_love_rb, MeetFragment.class));
    }

    @Test
    public void backTwiceGoesHome() throws Exception {
        MainActivity main = loginToMain();
        main.onBackPressed();
        assertEquals("再按一次将回到桌面", ShadowToast.getTextOfLatestToast());
        // The first press only warns, and nothing is started until the second press.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void keyboardHidesTheTabBar() throws Exception {
        MainActivity main = loginToMain();
        View content = main.findViewById(R.id.content);
        // The content's bottom margin leaves room for the tab bar, so it is recorded before the
        // display is resized.
        int margin = ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // The display first loses 300 pixels, as if a keyboard opened, and then regains them, so
        // hiding and restoring are both checked in that order.
        for (int keyboard : new int[]{300, 0}) {
            display.setHeight(height - keyboard);
            // Dispatching the global-layout callback lets the main screen's listener see the new
            // display height.
            main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
            int visibility = keyboard > 0 ? View.GONE : View.VISIBLE;
            assertEquals(visibility, main.findViewById(R.id.bottom_rg).getVisibility());
            assertEquals(visibility, main.findViewById(R.id.bottom_bg_view).getVisibility());
            assertEquals(keyboard > 0 ? 0 : margin, ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin);
        }
        assertTrue(margin > 0);
    }

    @Test
    public void chatMessageArrivesIsListedAndAnswered() throws Exception {
        LinkedBlockingQueue<String> peer = new LinkedBlockingQueue<>();
        // The peer connects as uid 2 and sends before uid 1 logs in, so the server must hold the
        // message until uid 1's socket connects.
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(RuntimeEnvironment.getApplication()
                .getString(R.string.socket_url) + "?uid=2&token=" + server.login("13800000002", "123456")).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                peer.add(text);
            }
        });
        socket.send("{\"to_uid\":\"1\",\"content\":\"你好\"}");

        MainActivity main = loginToMain();
        waitFor(() -> "小红：你好".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = tab(main, R.id.message_rb, XlMessageListFragment.class).getView().findViewById(R.id.lv_message);
        assertEquals(1, list.getCount());
        assertEquals("小红：你好", list.getItemAtPosition(0));

        list.performItemClick(null, 0, 0);
        View chat = next().getWindow().getDecorView();
        assertEquals("小红", text(chat, R.id.tv_title));
        ((EditText) chat.findViewById(R.id.edt_chat)).setText("在的");
        chat.findViewById(R.id.btn_send).performClick();
        // Row 0 is the received message and row 1 is the one just sent, listed before any reply.
        assertEquals("小明：在的", ((ListView) chat.findViewById(R.id.lv_chat)).getItemAtPosition(1));

        // poll returns null after ten seconds without an answer, which makes the JSONObject
        // constructor throw and fails the test.
        JSONObject answer = new JSONObject(peer.poll(10, TimeUnit.SECONDS));
        assertEquals("1", answer.getString("from_uid"));
        assertEquals("在的", answer.getString("content"));
        socket.close(1000, null);
    }
}
