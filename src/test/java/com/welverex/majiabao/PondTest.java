/*
 * Tests of the pond tab's WebView. The game address it loads carries the stored uid, token, sex,
 * nickname and avatar. Its WebViewClient turns message links into the chat screen, shows a toast
 * for an unknown uid and loads other links itself.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.sns.e.SpUtils;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.PondFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PondTest extends AppTestCase {

    private static WebView pond() throws Exception {
        MainActivity main = loginToMain();
        // The nickname is stored once the profile request answers, and waiting for it keeps the
        // loaded address from carrying an empty value.
        waitFor(() -> "小明".equals(SpUtils.getInstance().getString("nickName", "")));
        return tab(main, R.id.discover_rb, PondFragment.class).getView().findViewById(R.id.wv_game_vest);
    }

    @Test
    public void gameAddressCarriesTheStoredValues() throws Exception {
        WebView game = pond();
        assertEquals("https://files.example/game/tadpole/index.html?uid=1&token=" + SpUtils.getInstance().getString("user_token", "")
                + "&sex=1&nickname=小明&avatar=http://127.0.0.1:18089/majiabao/avatar/1.png&isDebug=0", shadowOf(game).getLastLoadedUrl());
    }

    @Test
    public void messageLinkOpensTheChatOtherLinksLoad() throws Exception {
        WebView game = pond();
        WebViewClient client = shadowOf(game).getWebViewClient();
        // true means the client handled the link instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(game, "welverex://tadpole/message?to_uid=3"));
        assertEquals("阿杰", text(next().getWindow().getDecorView(), R.id.tv_title));

        client.shouldOverrideUrlLoading(game, "welverex://tadpole/message?to_uid=99");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Ordinary links also return true, and the client then loads them into the same WebView
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(game, "http://files.example/game/tadpole/room.html"));
        assertEquals("http://files.example/game/tadpole/room.html", shadowOf(game).getLastLoadedUrl());
    }
}
