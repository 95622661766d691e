/*
 * Tests of the meet list on the main screen and of the search screen. They cover the first rows,
 * load-more and refresh checked through the request id the server recorded, following and
 * unfollowing a row as shown by its icon, the avatar opening the person page, and search filtering
 * and cancel. The helpers wait for rows to lay out and drive the refresh layout with raw touch
 * events.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welverex.majiabao.home.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class MeetTest extends AppTestCase {

    private static RecyclerView rows(View screen, int id) throws Exception {
        RecyclerView rv = screen.findViewById(id);
        // Rows arrive from the network, so the list stays empty until a response is bound.
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Idling first lays out pending changes, so the holder at that position is present.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void drag(View view, float fromY, float toY) {
        // The events are only a down and an up, 10 ms apart at x 150. Going from 300 to 100 is
        // used as pull-up and from 100 to 300 as pull-down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150, toY, 0));
    }

    /** The _request_id of the last list request the server got. */
    private String lastRequestId() throws Exception {
        RecordedRequest request;
        String last = null;
        // Drains every request received so far and stops after three seconds with none, so the
        // result comes from the last list request, not the first.
        while ((request = server.http.takeRequest(3, TimeUnit.SECONDS)) != null) {
            if (request.getPath().endsWith("/lists")) {
                // Keeps only the word characters after _request_id= in the form body: a body of
                // a=1&_request_id=5 gives 5. If the key is missing, the whole body is kept.
                last = request.getBody().readUtf8().replaceAll(".*_request_id=(\\w+).*", "$1");
            }
        }
        // The always-true condition just idles the main looper once, so responses to the drained
        // requests are bound before the caller asserts.
        waitFor(() -> true);
        return last;
    }

    /** Follows the first row, then unfollows it; the icon tells which. */
    private static void followAndUnfollow(RecyclerView rv) throws Exception {
        assertEquals(R.mipmap.icon_follow_un_mj, icon(row(rv, 0), R.id.img_follow));
        row(rv, 0).findViewById(R.id.img_follow).performClick();
        waitFor(() -> icon(row(rv, 0), R.id.img_follow) == R.mipmap.icon_follow_mj);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.img_follow).performClick();
        waitFor(() -> icon(row(rv, 0), R.id.img_follow) == R.mipmap.icon_follow_un_mj);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsOthersThenLoadsMoreAndRefreshes() throws Exception {
        MainActivity main = loginToMain();
        RecyclerView rv = rows(main.getWindow().getDecorView(), R.id.moments_rv);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("小红", text(row(rv, 0), R.id.tv_nickname));
        assertEquals(R.mipmap.icon_woman_mj, icon(row(rv, 0), R.id.img_sex));
        assertEquals(R.mipmap.icon_man_mj, icon(row(rv, 1), R.id.img_sex));

        // pulling up at the end asks for the rows after the last one: there are none, so the rows stay, once each
        rv.scrollToPosition(3);
        waitFor(() -> !rv.canScrollVertically(1));
        drag(main.findViewById(R.id.refreshLayout), 300, 100);
        assertEquals("5", lastRequestId());
        assertEquals(4, rv.getAdapter().getItemCount());

        // leaving the screen and coming back loads the first rows again
        new Instrumentation().callActivityOnStop(main);
        new Instrumentation().callActivityOnStart(main);
        // The restart reloads with request id 0, the id used for the first rows.
        assertEquals("0", lastRequestId());

        rv.scrollToPosition(0);
        waitFor(() -> !rv.canScrollVertically(-1));
        drag(main.findViewById(R.id.refreshLayout), 100, 300);
        // Pulling down at the top asks for id 0 again and the count stays at four, so a refresh
        // replaces rows rather than appending them.
        assertEquals("0", lastRequestId());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        followAndUnfollow(rows(loginToMain().getWindow().getDecorView(), R.id.moments_rv));
    }

    @Test
    public void avatarOpensThePersonPage() throws Exception {
        RecyclerView rv = rows(loginToMain().getWindow().getDecorView(), R.id.moments_rv);
        row(rv, 1).findViewById(R.id.img_photo).performClick();
        View person = next().getWindow().getDecorView();
        // The person page loads its profile over the network, so the test waits for the nickname
        // instead of reading it at once.
        waitFor(() -> "阿杰".equals(text(person, R.id.tv_nickname)));
        assertEquals(R.mipmap.icon_man_mj, icon(person, R.id.img_sex));
        assertEquals("0", text(person, R.id.tv_follow));
        assertEquals("0", text(person, R.id.tv_fans));
    }

    @Test
    public void searchFiltersFollowsAndCancels() throws Exception {
        loginToMain().findViewById(R.id.tv_search).performClick();
        Activity search = next();
        EditText text = search.findViewById(R.id.edt_search_txt);
        RecyclerView rv = search.findViewById(R.id.rv_search_meet);
        // Clearing and retyping on each poll fires the text change again until a search answer
        // with one row is bound.
        waitFor(() -> {
            text.setText("");
            text.setText("Li");
            return rv.getChildCount() == 1;
        });
        assertEquals("Lily", text(row(rv, 0), R.id.tv_nickname));
        followAndUnfollow(rv);

        text.setText("");
        // An empty query empties the results at once, without a server answer.
        assertEquals(0, rv.getAdapter().getItemCount());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
