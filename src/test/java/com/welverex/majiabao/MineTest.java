/*
 * Tests of the mine tab. They cover the profile of uid 1, its reload after a follow made on the
 * meet tab, the fragment leaving EventBus once the activity is destroyed, each row's target
 * screen, and logout clearing the stored uid and token. EditTest also uses mine() to reach the
 * photo row.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.sns.e.SpUtils;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.majiabao.mine.activity.FansAndFollowActivity;
import com.welverex.majiabao.mine.activity.HelpActivityMj;
import com.welverex.majiabao.mine.activity.SettingActivityMj;
import com.welverex.majiabao.mine.fragment.MineFragment;
import com.welverex.majiabao.moments.activity.EditActivity;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.sns.activity.FeedbackActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class MineTest extends AppTestCase {

    /** The mine tab, once it shows the profile. */
    static View mine(MainActivity main) throws Exception {
        View mine = tab(main, R.id.my_rb, MineFragment.class).getView();
        // The fragment view exists before the profile request answers, so the nickname is the sign
        // that loading has finished.
        waitFor(() -> "小明".equals(text(mine, R.id.tv_nickname)));
        return mine;
    }

    @Test
    public void profileShownAndReloadedWhenAFollowIsPosted() throws Exception {
        MainActivity main = loginToMain();
        View mine = mine(main);
        assertEquals("0", text(mine, R.id.tv_follow));
        assertEquals("0", text(mine, R.id.tv_fans));
        assertEquals(R.mipmap.icon_man_mj, icon(mine, R.id.img_sex));

        RecyclerView rows = tab(main, R.id.star_love_rb, MeetFragment.class).getView().findViewById(R.id.moments_rv);
        waitFor(() -> rows.getChildCount() > 0);
        // Rows are taken here as laid-out children, not by adapter position, so child 0 is the
        // first visible row.
        rows.getChildAt(0).findViewById(R.id.img_follow).performClick();
        // A follow made on another tab must update this tab's follow count without any action on
        // the mine tab.
        waitFor(() -> "1".equals(text(mine, R.id.tv_follow)));
    }

    @Test
    public void closedProfileLetsGoOfItsEvents() throws Exception {
        MainActivity main = loginToMain();
        MineFragment fragment = tab(main, R.id.my_rb, MineFragment.class);
        // a reload asked for just before the screen closes is answered after it
        EventBus.getDefault().post(10086);
        new Instrumentation().callActivityOnDestroy(main);
        // The sleep lets the reload's network answer come back, and idling then delivers it on the
        // main thread after the destroy.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        View mine = mine(loginToMain());
        int[] rows = {R.id.ll_mine_help, R.id.ll_mine_setting, R.id.ll_mine_update, R.id.ll_mine_feedback, R.id.ll_mine_fans, R.id.ll_mine_follow};
        Class<?>[] screens = {HelpActivityMj.class, SettingActivityMj.class, VestUpdateActivity.class, FeedbackActivity.class,
                FansAndFollowActivity.class, FansAndFollowActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // started() removes each intent from the queue, so every loop step sees its own
            // click's intent. Fans and follow open the same class, so only the target class is
            // checked, not which list.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        mine.findViewById(R.id.ll_mine_photo).performClick();
        // The photo screen has to be opened, not just started, to reach its publish button.
        next().findViewById(R.id.btn_publish).performClick();
        assertEquals(EditActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void logoutClearsThePrefsAndOpensLogin() throws Exception {
        mine(loginToMain()).findViewById(R.id.ll_mine_logout).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so the login screen is the only one
        // left in it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SpUtils.getInstance().getString("user_uid", ""));
        assertEquals("", SpUtils.getInstance().getString("user_token", ""));
    }
}
