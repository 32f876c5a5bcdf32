/*
 * Robolectric tests of the photo feed on tab TWO: which posts show and in what order, photo
 * preview, paging by ten, reporting, the user's own posts, and publishing through
 * PublishXiuzhaoActivity. Publishing runs as a chain: publishFrom opens the publish screen from
 * the feed, pick feeds it picker results, publish sets text and taps send, and the publish
 * screen's result is handed back to the feed. Posts are seeded with post, whose ok flag decides
 * whether the feed shows them.
 */
package com.seldano.meinvsajiao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.seldano.meinvsajiao.activity.LoginActivity;
import com.seldano.meinvsajiao.activity.MainActivity;
import com.seldano.meinvsajiao.activity.PublishXiuzhaoActivity;
import com.seldano.meinvsajiao.activity.XiuzhaoActivity;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.XiuzhaoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;

import static com.seldano.meinvsajiao.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The photo feed and publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class XiuzhaoTest {
    /**
     * Only the first two photos are stored, in slots one and two; with none, no image slot is set.
     */
    private static XiuzhaoInfo post(SajiaoUser user, String title, boolean ok, BmobFile... photos) {
        XiuzhaoInfo info = new XiuzhaoInfo();
        info.setUser(user);
        info.setTitle(title);
        info.setOk(ok);
        if (photos.length > 0) info.setImagePathOne(photos[0]);
        if (photos.length > 1) info.setImagePathTwo(photos[1]);
        return save(info);
    }

    /**
     * Lays the list out 8000 px tall so every loaded row gets a bound view holder; it is called
     * again on each read, so changes in the data are laid out.
     */
    private static RecyclerView list(Activity feed) {
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    private static View row(Activity feed, int i) {
        // Re-lays out through list, so the holder reflects the current adapter contents.
        return list(feed).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The titles of the feed's rows, in order. */
    private static List<String> titles(Activity feed) {
        RecyclerView rv = list(feed);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(feed, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Every post in the stand-in, oldest first. */
    private static List<XiuzhaoInfo> stored() {
        BmobQuery<XiuzhaoInfo> q = new BmobQuery<>();
        q.setLimit(100);
        return find(q, new Rows<XiuzhaoInfo>() {
        });
    }

    private static XiuzhaoActivity feed(MainActivity main) {
        return tab(main, "TWO");
    }

    /** Camera button, then the publish screen: picks the photos, publishes the text and hands the result back. */
    private static PublishXiuzhaoActivity publishFrom(XiuzhaoActivity feed, String text, String... photos) throws Exception {
        click(feed.findViewById(R.id.right_btn));
        Intent open = started(feed, PublishXiuzhaoActivity.class);
        PublishXiuzhaoActivity publish = launch(open);
        pick(publish, photos);
        publish(publish, text);
        // The feed gets the publish screen's result code and intent for the same intent that
        // opened it, as Android would on return.
        shadowOf(feed).receiveResult(open, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        idle();
        return publish;
    }

    /** Taps the add cell and returns these paths from the picker it opened. */
    private static void pick(PublishXiuzhaoActivity publish, String... paths) {
        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.snpl_moment_add_photos);
        // The picker grid is laid out 480 by 800 so its holders exist; with no photos yet,
        // position 0 is the add cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent picker = started(publish, BGAPhotoPickerActivity.class);
        assertNotNull(picker);
        // The picked paths come back in the EXTRA_SELECTED_IMAGES list, in the order given.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(paths))));
        idle();
    }

    private static void publish(PublishXiuzhaoActivity publish, String text) {
        ((EditText) publish.findViewById(R.id.et_add_content)).setText(text);
        click(publish.findViewById(R.id.right_btn));
    }

    @Test
    public void feedShowsOkPostsNewestFirstAndAPhotoTapOpensThePreview() throws Exception {
        MainActivity main = startMain();
        SajiaoUser ann = signUp("ann", "pw");
        BmobFile a = upload("a.jpg"), b = upload("b.jpg");
        post(ann, "old", true, a, b);
        // Saved with ok false, so the feed must skip it.
        post(ann, "hidden", false);
        post(ann, "new", true);
        XiuzhaoActivity feed = feed(main);
        assertEquals(Arrays.asList("new", "old"), titles(feed));
        View old = row(feed, 1);
        assertEquals("ann", ((TextView) old.findViewById(R.id.nickname)).getText().toString());

        // Child 1 of the photo layout is the GridView holding the post's two images.
        GridView grid = (GridView) ((ViewGroup) old.findViewById(R.id.npl_item_moment_photos)).getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second photo, position 1, opens the preview with both URLs and starts it at
        // 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent preview = started(feed, BGAPhotoPreviewActivity.class);
        assertEquals(Arrays.asList(a.getUrl(), b.getUrl()), preview.getStringArrayListExtra("EXTRA_PREVIEW_IMAGES"));
        assertEquals(1, preview.getIntExtra("EXTRA_CURRENT_POSITION", -1));
    }

    @Test
    public void publishedPostFillsThePhotoSlotsInOrderAndComesOnTop() throws Exception {
        grantPermissions();
        MainActivity main = startMain();
        post(null, "old", true);
        XiuzhaoActivity feed = feed(main);
        click(feed.findViewById(R.id.right_btn));
        // Without a signed-in user the camera button goes to login, and the publish screen is not
        // started.
        assertNotNull(started(feed, LoginActivity.class));
        assertNull(started(feed, PublishXiuzhaoActivity.class));

        SajiaoUser ann = signUp("ann", "pw");
        PublishXiuzhaoActivity publish = publishFrom(feed, "hi", file("a.jpg", new byte[]{1}).getPath(),
                file("b.jpg", new byte[]{2}).getPath(), file("c.jpg", new byte[]{3}).getPath());
        // stored lists oldest first, so index 1 is the post just published after old.
        XiuzhaoInfo saved = stored().get(1);
        assertEquals("hi", saved.getTitle());
        assertEquals(ann.getObjectId(), saved.getUser().getObjectId());
        assertTrue(saved.getImagePathOne().getUrl().endsWith("a.jpg"));
        assertTrue(saved.getImagePathTwo().getUrl().endsWith("b.jpg"));
        // Three picked photos fill slots one to three in pick order; slot four stays empty.
        assertTrue(saved.getImagePathThree().getUrl().endsWith("c.jpg"));
        assertNull(saved.getImagePathFour());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        assertTrue(publish.isFinishing());
        // The returned result puts hi above old in the feed.
        assertEquals(Arrays.asList("hi", "old"), titles(feed));
        // Reporting old, row 1, removes it from the feed and, at index 0 of stored, clears its ok
        // flag.
        click(row(feed, 1).findViewById(R.id.jubao));
        assertEquals(Arrays.asList("hi"), titles(feed));
        assertFalse(stored().get(0).isOk());
    }

    @Test
    public void aPostPublishedIntoAnEmptyFeedCanBeReported() throws Exception {
        grantPermissions();
        MainActivity main = startMain();
        signUp("ann", "pw");
        XiuzhaoActivity feed = feed(main);
        publishFrom(feed, "first");
        assertEquals(Arrays.asList("first"), titles(feed));
        click(row(feed, 0).findViewById(R.id.jubao));
        // Reporting the only post leaves the list empty.
        assertEquals(0, list(feed).getAdapter().getItemCount());
        assertFalse(stored().get(0).isOk());
    }

    @Test
    public void publishRefusesEmptyTextAndSavesNothingWhenAnUploadFails() throws Exception {
        grantPermissions();
        MainActivity main = startMain();
        signUp("ann", "pw");
        XiuzhaoActivity feed = feed(main);
        click(feed.findViewById(R.id.right_btn));
        PublishXiuzhaoActivity publish = launch(started(feed, PublishXiuzhaoActivity.class));
        // The second path does not exist, so its upload will fail.
        pick(publish, file("a.jpg", new byte[]{1}).getPath(), "/missing/b.jpg");
        publish(publish, "");
        assertEquals("别忘记填写内容哦~", ShadowToast.getTextOfLatestToast());
        // Empty text is refused with a toast before anything is saved.
        assertTrue(stored().isEmpty());

        publish(publish, "hi");
        assertTrue(texts(publish).contains("上传失败喽"));
        assertFalse(publish.pDialog.isShowing());
        assertTrue(stored().isEmpty());
        // After the failed upload the screen stays open with no post saved, so the user can retry.
        assertFalse(publish.isFinishing());

        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.snpl_moment_add_photos);
        // Grid position 1 holds the missing photo; tapping its flag removes it, leaving only
        // a.jpg.
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_nine_photo_flag));
        publish(publish, "hi");
        XiuzhaoInfo saved = stored().get(0);
        assertTrue(saved.getImagePathOne().getUrl().endsWith("a.jpg"));
        // With one photo left, slot two stays empty.
        assertNull(saved.getImagePathTwo());
    }

    @Test
    public void oneReportPerRunHidesTheReportedPost() {
        MainActivity main = startMain();
        post(null, "a", true);
        post(null, "b", true);
        post(null, "c", true);
        XiuzhaoActivity feed = feed(main);
        // Row 0 is c, the newest.
        click(row(feed, 0).findViewById(R.id.jubao));
        assertTrue(texts(feed).contains("感谢您的举报，我们将尽快处理~"));
        assertEquals(Arrays.asList("b", "a"), titles(feed));

        // A second report in the same run is refused: b stays listed and keeps its ok flag.
        click(row(feed, 0).findViewById(R.id.jubao));
        assertTrue(texts(feed).contains("每次打开软件只有一次举报机会哦，请珍惜哦~~"));
        assertEquals(Arrays.asList("b", "a"), titles(feed));
        // Oldest first: a and b keep ok true and only c is cleared.
        List<XiuzhaoInfo> all = stored();
        assertTrue(all.get(0).isOk());
        assertTrue(all.get(1).isOk());
        assertFalse(all.get(2).isOk());
    }

    @Test
    public void feedLoadsTenPostsAPageAndTheNextPageOnScroll() {
        MainActivity main = startMain();
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            post(null, "p" + i, true);
            // Inserting at 0 builds p12 down to p1, the order the feed should show.
            newestFirst.add(0, "p" + i);
        }
        XiuzhaoActivity feed = feed(main);
        // The first page holds ten, p12 to p3.
        assertEquals(newestFirst.subList(0, 10), titles(feed));
        RecyclerView rv = list(feed);
        // At 8000 px every row fits and nothing can scroll, so the list is shrunk to 300 px to let
        // scrolling reach the end.
        rv.layout(0, 0, 480, 300);
        // With the bmob folder renamed away, the next page fails to load and the count stays 10.
        offline(true);
        rv.scrollBy(0, 100000);
        idle();
        assertEquals(10, rv.getAdapter().getItemCount());
        offline(false);
        // Stepping up first lets the following scroll move to the end again and retry the load.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        idle();
        // titles re-lays out at 8000 px, so all twelve rows are read.
        assertEquals(newestFirst, titles(feed));
    }

    @Test
    public void myPostsShowOnlyTheUsersOwnPosts() throws Exception {
        MainActivity main = startMain();
        post(signUp("bob", "pw"), "bob's", true);
        // ann signs up last and is the current user when the list of own posts loads.
        post(signUp("ann", "pw"), "ann's", true);
        Activity person = tab(main, "THREE");
        click(person.findViewById(R.id.my_mengzhao));
        XiuzhaoActivity mine = launch(started(person, XiuzhaoActivity.class));
        assertEquals(Arrays.asList("ann's"), titles(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.back).getVisibility());
        // The own-posts screen shows back but not the camera button.
        assertNotEquals(View.VISIBLE, mine.findViewById(R.id.right_btn).getVisibility());
    }
}
