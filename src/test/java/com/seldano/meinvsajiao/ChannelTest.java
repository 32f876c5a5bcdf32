/*
 * Robolectric tests for the sound side of the app: they seed banners, news, sounds and replies
 * through save and upload, open the channel page from MainActivity's "Meinvshiping" tab, walk the
 * RecyclerViews row by row and check texts, icons, started intents and the rows Bmob stored. Lists
 * lay out lazily, so every row read goes through row(), which scrolls and forces a layout pass
 * first. Sounds meant to be played get audio files and media info registered with
 * ShadowMediaPlayer.
 */
package com.seldano.meinvsajiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldano.meinvsajiao.activity.BannerDetailActivity;
import com.seldano.meinvsajiao.activity.LoginActivity;
import com.seldano.meinvsajiao.activity.PingDaoActivity;
import com.seldano.meinvsajiao.activity.ShengyingActivity;
import com.seldano.meinvsajiao.activity.ShengyingDetailActivity;
import com.seldano.meinvsajiao.androidaudiorecorder.AudioRecorderActivity;
import com.seldano.meinvsajiao.bean.Banner;
import com.seldano.meinvsajiao.bean.CommentInfo;
import com.seldano.meinvsajiao.bean.News;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.Shengying;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;

import static com.seldano.meinvsajiao.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel page, the web detail, a sound channel and a sound's detail with voice replies. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Runs before each test: Bmob must be initialized before any save or query, and permissions
     * start granted so PK goes straight to the recorder; the PK test denies them again to cover
     * the permission path.
     */
    @Before
    public void initBmob() {
        Bmob.initialize(RuntimeEnvironment.getApplication(), "test");
        grantPermissions();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    /** Row i of the list, scrolled to and laid out. */
    private static View row(RecyclerView rv, int i) {
        // Scrolling alone only requests a layout; the explicit measure and layout at the list's
        // own size bind the holder now, without which findViewHolderForAdapterPosition returns
        // null for a row not yet laid out.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls the list from its top down to its end. */
    private static void scrollDown(RecyclerView rv) {
        // Laying out row 0 first gives the list children, so the scrollBy below really moves it to
        // the end; idle then lets the next page's query finish.
        row(rv, 0);
        rv.scrollBy(0, 100000);
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        // Compares by the resource id the drawable was created from, so tests match R.mipmap ids
        // rather than drawable objects.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Shengying sound(String title, String category, boolean ok, boolean files) throws Exception {
        Shengying s = new Shengying();
        s.setTitle(title);
        s.setCategory(category);
        s.setOk(ok);
        if (files) {
            // Only sounds that will be played need files; the paging test stores many without
            // them.
            s.setImagePath(upload(title + ".png"));
            s.setShengyingPath(upload(title + ".mp3"));
            // ShadowMediaPlayer must know a data source before it can prepare it, so the audio url
            // is registered here for Player's prepareAsync to succeed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getShengyingPath().getUrl()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return save(s);
    }

    /** The 女声 grid, reached from the channel page. */
    private static ShengyingActivity nvGrid() throws Exception {
        PingDaoActivity page = tab(startMain(), "Meinvshiping");
        // Row 0 of the channel list is the header holding the banners and the three channel
        // buttons.
        click(row(list(page), 0).findViewById(R.id.channel_nv));
        return launch(started(page, ShengyingActivity.class));
    }

    /** The detail of the first sound of the 女声 grid. */
    private static ShengyingDetailActivity detail() throws Exception {
        ShengyingActivity grid = nvGrid();
        click(row(list(grid), 0));
        return launch(started(grid, ShengyingDetailActivity.class));
    }

    private static List<Shengying> storedSounds() {
        return find(new BmobQuery<Shengying>(), new Rows<Shengying>() {
        });
    }

    private static List<CommentInfo> storedReplies() {
        return find(new BmobQuery<CommentInfo>(), new Rows<CommentInfo>() {
        });
    }

    @Test
    public void channelPageShowsFourOkBannersAndSixOkNewsNewestFirstAndOpensTheChannels() throws Exception {
        // Banners b1 to b6 with b5 not ok leave five ok ones, of which the pager shows four; news
        // n1 to n8 with n7 not ok leave seven, of which six are listed.
        for (int i = 1; i <= 6; i++) {
            Banner b = new Banner();
            b.setTitle("b" + i);
            b.setOk(i != 5);
            b.setBannerImagePath(upload("b" + i + ".png"));
            save(b);
        }
        for (int i = 1; i <= 8; i++) {
            News n = new News();
            n.setTitle("n" + i);
            n.setOk(i != 7);
            save(n);
        }
        PingDaoActivity page = tab(startMain(), "Meinvshiping");
        RecyclerView rv = list(page);
        // Seven is the header row plus six news rows.
        assertEquals(7, rv.getAdapter().getItemCount());
        // Newest first with n7 skipped: n8, then n6 down to n2; n1, the oldest ok one, falls off.
        String[] news = {"n8", "n6", "n5", "n4", "n3", "n2"};
        for (int i = 0; i < 6; i++) {
            assertEquals(news[i], text(row(rv, i + 1), R.id.news_title));
        }
        ViewPager pager = (ViewPager) ((ViewGroup) row(rv, 0).findViewById(R.id.pingdao_banner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // Pager child 1 opens b4, which fits the ok banners newest first: b6, b4, b3, b2.
        click(pager.getChildAt(1));
        assertEquals("b4", started(page, BannerDetailActivity.class).getStringExtra("title"));
        int[] ids = {R.id.channel_nv, R.id.channel_nan, R.id.channel_dongwu};
        String[] titles = {"女声", "男声", "动物声"};
        // ids[i] and titles[i] are read in step: each button opens a grid titled by the matching
        // entry.
        for (int i = 0; i < 3; i++) {
            click(row(rv, 0).findViewById(ids[i]));
            Activity grid = launch(started(page, ShengyingActivity.class));
            assertEquals(titles[i], text(grid.getWindow().getDecorView(), R.id.title));
        }
    }

    @Test
    public void newsTapOpensItsPageInAWebViewTitledByIt() throws Exception {
        News n = new News();
        n.setTitle("n1");
        n.setDetailPath("http://example.com/n1");
        n.setOk(true);
        save(n);
        PingDaoActivity page = tab(startMain(), "Meinvshiping");
        // Row 1 is the first news row, after the header.
        click(row(list(page), 1));
        BannerDetailActivity web = launch(started(page, BannerDetailActivity.class));
        assertEquals("n1", text(web.getWindow().getDecorView(), R.id.title));
        // about_webview holds a frame whose first child is the WebView; its shadow records the url
        // it was told to load.
        ViewGroup frame = (ViewGroup) ((ViewGroup) web.findViewById(R.id.about_webview)).getChildAt(0);
        assertEquals("http://example.com/n1", shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void soundGridShowsOkSoundsOfItsCategoryOldestFirstAndPlaysOneAtATime() throws Exception {
        // Only a and d are ok sounds in the nv category; b is not ok and c is nan, so the grid
        // holds two, a before d.
        sound("a", "nv", true, true);
        sound("b", "nv", false, true);
        sound("c", "nan", true, true);
        sound("d", "nv", true, true);
        ShengyingActivity grid = nvGrid();
        RecyclerView rv = list(grid);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("a", text(row(rv, 0), R.id.shengying_title));
        assertEquals("d", text(row(rv, 1), R.id.shengying_title));
        click(row(rv, 0).findViewById(R.id.shengying_play));
        assertEquals(R.mipmap.pause, icon(row(rv, 0), R.id.shengying_play));
        // One tap starts playback and counts one play on the row.
        assertEquals("播放:1", text(row(rv, 0), R.id.shengying_play_number));
        // Starting another row resets the first row's icon to play, so one sound plays at a time.
        click(row(rv, 1).findViewById(R.id.shengying_play));
        assertEquals(R.mipmap.play, icon(row(rv, 0), R.id.shengying_play));
        assertEquals(R.mipmap.pause, icon(row(rv, 1), R.id.shengying_play));
        // A second tap on the playing row pauses it without counting a play.
        click(row(rv, 1).findViewById(R.id.shengying_play));
        assertEquals(R.mipmap.play, icon(row(rv, 1), R.id.shengying_play));
        List<Shengying> stored = storedSounds();
        // Stored order is a, b, c, d, so indexes 0 and 3 are a and d, each played once.
        assertEquals(1, stored.get(0).getPlayNumber());
        assertEquals(1, stored.get(3).getPlayNumber());
        click(row(rv, 1));
        Intent open = started(grid, ShengyingDetailActivity.class);
        assertEquals("d", ((Shengying) open.getSerializableExtra("info")).getTitle());
    }

    @Test
    public void soundGridLoadsPagesOfTenOnScrollUntilAShortPage() throws Exception {
        // Twenty-three sounds, s10 to s32, stored in that order.
        for (int i = 10; i < 33; i++) {
            sound("s" + i, "nv", true, false);
        }
        RecyclerView rv = list(nvGrid());
        // Pages of ten: 10 rows, then 20 after one scroll with s20 to s29 at rows 10 to 19, then
        // 23 when the third page brings back only three.
        assertEquals(10, rv.getAdapter().getItemCount());
        scrollDown(rv);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("s20", text(row(rv, 10), R.id.shengying_title));
        assertEquals("s29", text(row(rv, 19), R.id.shengying_title));
        scrollDown(rv);
        assertEquals(23, rv.getAdapter().getItemCount());
        // A short page ends loading: the sound added now is not fetched by a further scroll, so
        // the count stays 23.
        sound("s33", "nv", true, false);
        scrollDown(rv);
        assertEquals(23, rv.getAdapter().getItemCount());
    }

    @Test
    public void soundDetailShowsTheSoundAndItsRepliesAndAPkAddsARecordedReply() throws Exception {
        Shengying a = sound("a", "nv", true, true);
        CommentInfo reply = new CommentInfo();
        // This reply points at a; the one with id elsewhere must be left out of the list.
        reply.setId(a.getObjectId());
        reply.setZanNumber(3);
        save(reply);
        CommentInfo other = new CommentInfo();
        other.setId("elsewhere");
        save(other);
        SajiaoUser user = signUp("u", "p");
        ShengyingDetailActivity detail = detail();
        RecyclerView rv = list(detail);
        assertEquals("女声详情", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("a", text(row(rv, 0), R.id.adapter_title));
        // The header's love view shows the play count, zero so far.
        assertEquals("0", text(row(rv, 0), R.id.adapter_love));
        // Two rows: the sound's header and its one matching reply.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("3", text(row(rv, 1), R.id.zanNumber));

        click(detail.findViewById(R.id.shengying_pk));
        ShadowActivity.IntentForResult rec = shadowOf(detail).getNextStartedActivityForResult();
        // Writing bytes at the filePath the recorder was told to use gives the upload a file to
        // send.
        Files.write(Paths.get(rec.intent.getStringExtra("filePath")), new byte[]{1, 2});
        shadowOf(detail).receiveResult(rec.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(texts(detail).contains("PK成功啦~"));
        // The new reply is inserted at row 1 with zero likes, pushing the older reply with three
        // likes to row 2.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("0", text(row(rv, 1), R.id.zanNumber));
        assertEquals("3", text(row(rv, 2), R.id.zanNumber));
        CommentInfo saved = storedReplies().get(2);
        assertEquals(a.getObjectId(), saved.getId());
        assertEquals(user.getObjectId(), saved.getUser().getObjectId());
        assertNotNull(saved.getShengyingPath().getUrl());
    }

    @Test
    public void headerPlayCountsOncePerTapAndAReplyTapAddsALike() throws Exception {
        Shengying a = sound("a", "nv", true, true);
        CommentInfo reply = new CommentInfo();
        reply.setId(a.getObjectId());
        reply.setZanNumber(3);
        reply.setShengyingPath(upload("r.mp3"));
        // The reply gets playable audio too, since tapping its avatar plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reply.getShengyingPath().getUrl()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        save(reply);
        RecyclerView rv = list(detail());
        // Two taps on the header's play count two plays, both on screen and in the store.
        click(row(rv, 0).findViewById(R.id.adapter_play));
        click(row(rv, 0).findViewById(R.id.adapter_play));
        assertEquals("2", text(row(rv, 0), R.id.adapter_love));
        assertEquals(2, storedSounds().get(0).getPlayNumber());
        // Tapping the reply's avatar adds one like (3 to 4), stored as well, and shows the pause
        // icon for the playing reply.
        click(row(rv, 1).findViewById(R.id.avatarall));
        assertEquals("4", text(row(rv, 1), R.id.zanNumber));
        assertEquals(R.mipmap.pause_with_no_circle, icon(row(rv, 1), R.id.play));
        assertEquals(4, storedReplies().get(0).getZanNumber());
    }

    @Test
    public void pkAsksForLoginAndPermissionsFirstAndAFailedUploadOrACancelSavesNoReply() throws Exception {
        sound("a", "nv", true, true);
        ShengyingDetailActivity detail = detail();
        click(detail.findViewById(R.id.shengying_pk));
        // Logged out, PK goes to login first.
        assertNotNull(started(detail, LoginActivity.class));
        signUp("u", "p");
        // With both permissions denied, PK starts the permission library's PermissionActivity
        // instead of the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.findViewById(R.id.shengying_pk));
        Intent ask = started(detail, PermissionActivity.class);
        grantPermissions();
        // Granting in the shadow and then replaying the request's result with both granted lets
        // the library call back, after which the recorder is started for result.
        launch(ask).onRequestPermissionsResult(100, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS"),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult rec = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AudioRecorderActivity.class.getName(), rec.intent.getComponent().getClassName());
        // Deleting the recording file before returning OK makes the upload fail, which must show
        // the failure message and close the progress dialog.
        new File(rec.intent.getStringExtra("filePath")).delete();
        shadowOf(detail).receiveResult(rec.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(texts(detail).contains("PK失败啦~"));
        assertFalse(detail.pDialog.isShowing());
        // A cancelled recording is reported as giving up the PK.
        shadowOf(detail).receiveResult(rec.intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertTrue(texts(detail).contains("您放弃PK机会啦~"));
        // Neither the failed upload nor the cancel stored a reply.
        assertEquals(0, storedReplies().size());
    }
}
