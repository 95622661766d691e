/*
 * Robolectric tests of the publish screen, reached through the mine tab and the photo screen as a
 * user would. Pictures are written into the emulated public pictures folder and picked through the
 * add item once the read permission is granted. The tests check the moment the server recorded,
 * fetch each uploaded image URL back, and cover deleting a picture, refusing an empty post and
 * cancelling.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welverex.majiabao.moments.activity.EditActivity;
import com.welverex.majiabao.moments.adapter.PhotoRvAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class EditTest extends AppTestCase {

    /** Publish, opened as the user does: mine tab, photo row, publish. */
    private static EditActivity openEdit() throws Exception {
        // mine() waits until the profile has loaded before the photo row is tapped.
        MineTest.mine(loginToMain()).findViewById(R.id.ll_mine_photo).performClick();
        next().findViewById(R.id.btn_publish).performClick();
        return (EditActivity) next();
    }

    private static View item(EditActivity edit, int position) {
        // Idling the main looper first lays out pending adapter changes, so the holder at that
        // position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) edit.findViewById(R.id.my_photo_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Two pictures in the device's pictures folder, picked and uploaded through the add item. */
    private static PhotoRvAdapter addTwoPictures(EditActivity edit) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The two files have distinct bodies, so each uploaded URL can be matched to one file
        // after it is fetched.
        Files.write(new File(pictures, "a.jpg").toPath(), "first".getBytes());
        Files.write(new File(pictures, "b.png").toPath(), "second".getBytes());
        // The permission is granted before the tap because, without it, the tap only requests the
        // permission, as the empty-moment test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        item(edit, 0).performClick();
        PhotoRvAdapter adapter = (PhotoRvAdapter) ((RecyclerView) edit.findViewById(R.id.my_photo_rv)).getAdapter();
        // Three items means the two pictures plus the add item.
        waitFor(() -> adapter.getItemCount() == 3);
        return adapter;
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void publishesTextAndTwoUploadedPictures() throws Exception {
        EditActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.circle_edt)).setText("今天天气不错");
        // The counter shows the characters typed out of the limit: six characters give 6/500.
        assertEquals("6/500", text(edit.getWindow().getDecorView(), R.id.tv_maxlength));
        addTwoPictures(edit);

        edit.findViewById(R.id.iv_fabu).performClick();
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> moment = server.moments.get(0);
        assertEquals("今天天气不错", moment.get("content"));
        String[] urls = moment.get("imgs").split(",");
        assertEquals(2, urls.length);
        String[] bodies = {get(urls[0]), get(urls[1])};
        // Upload order is not asserted, so the fetched bodies are sorted before they are compared.
        Arrays.sort(bodies);
        assertArrayEquals(new String[]{"first", "second"}, bodies);
    }

    @Test
    public void deletedPictureIsNotPublished() throws Exception {
        EditActivity edit = openEdit();
        PhotoRvAdapter adapter = addTwoPictures(edit);
        // Item 1 holds the second picture's URL, which must be the only one published after item 0
        // is deleted.
        String kept = adapter.getItem(1).getImage_url();
        item(edit, 0).findViewById(R.id.iv_select).performClick();
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItem(1).getItemType());

        edit.findViewById(R.id.iv_fabu).performClick();
        waitFor(edit::isFinishing);
        assertEquals(kept, server.moments.get(0).get("imgs"));
    }

    @Test
    public void emptyMomentIsRefusedAndPickingNeedsThePermission() throws Exception {
        EditActivity edit = openEdit();
        item(edit, 0).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the pick adds nothing: only the single starting item remains,
        // and publish is not clickable.
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.my_photo_rv)).getAdapter().getItemCount());
        assertFalse(edit.findViewById(R.id.iv_fabu).isClickable());

        // performClick still runs the listener of a non-clickable view, so the refusal toast is
        // what blocks the empty post.
        edit.findViewById(R.id.iv_fabu).performClick();
        waitFor(() -> "请输入内容或选择图片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertTrue(server.moments.isEmpty());
        edit.findViewById(R.id.tv_cancel).performClick();
        assertTrue(edit.isFinishing());
    }
}
