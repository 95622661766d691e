/*
 * Checks login against the test server. A wrong password leaves the login screen open with an
 * error toast and no stored uid. The right password stores uid 1 and a token and opens
 * MainActivity. HttpManager calls onFail when nothing is listening.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.common.sns.e.SpUtils;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class LoginTest extends AppTestCase {

    @Test
    public void wrongPasswordStaysThenLoginOpensMain() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        login(login, "654321");
        // The test waits for any toast rather than the exact text, so a wrong message fails the
        // assert below instead of timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", SpUtils.getInstance().getString("user_uid", ""));

        login(login, "123456");
        waitFor(login::isFinishing);
        assertEquals("1", SpUtils.getInstance().getString("user_uid", ""));
        assertNotEquals("", SpUtils.getInstance().getString("user_token", ""));
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void requestFailsWhenNothingAnswers() throws Exception {
        // Stopping the server first leaves nothing listening, so the request must fail to connect.
        server.stop();
        final Object[] result = new Object[2];
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onFail(Object response) {
                result[1] = response;
            }
        }, "post", new HashMap<String, String>(), "api/User.Info/getInfo");
        waitFor(() -> result[1] != null);
        // onSuccess must not also have been called.
        assertEquals(null, result[0]);
    }
}
