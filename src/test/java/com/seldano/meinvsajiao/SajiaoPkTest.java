/*
 * Robolectric tests of the PK voice list on tab ONE and the screens it opens: paging, play
 * counting, publishing a recorded entry, the user's own list reached from tab THREE, and comments
 * on the detail screen and on XiuzhaoDetailActivity. Rows are written with entry and comment,
 * which save and idle so the data exists before a screen loads, and are read back with stored. The
 * row helper forces a fixed-size layout so view holders exist for the positions a test inspects.
 */
package com.seldano.meinvsajiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldano.meinvsajiao.activity.LoginActivity;
import com.seldano.meinvsajiao.activity.MainActivity;
import com.seldano.meinvsajiao.activity.SajiaoPKActivity;
import com.seldano.meinvsajiao.activity.SajiaoPKDetailActivity;
import com.seldano.meinvsajiao.activity.XiuzhaoDetailActivity;
import com.seldano.meinvsajiao.androidaudiorecorder.AudioRecorderActivity;
import com.seldano.meinvsajiao.bean.SajiaoPKCommentInfo;
import com.seldano.meinvsajiao.bean.SajiaoPkInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import static com.seldano.meinvsajiao.TestSupport.click;
import static com.seldano.meinvsajiao.TestSupport.find;
import static com.seldano.meinvsajiao.TestSupport.Rows;
import static com.seldano.meinvsajiao.TestSupport.grantPermissions;
import static com.seldano.meinvsajiao.TestSupport.idle;
import static com.seldano.meinvsajiao.TestSupport.launch;
import static com.seldano.meinvsajiao.TestSupport.offline;
import static com.seldano.meinvsajiao.TestSupport.save;
import static com.seldano.meinvsajiao.TestSupport.signUp;
import static com.seldano.meinvsajiao.TestSupport.startMain;
import static com.seldano.meinvsajiao.TestSupport.started;
import static com.seldano.meinvsajiao.TestSupport.tab;
import static com.seldano.meinvsajiao.TestSupport.texts;
import static com.seldano.meinvsajiao.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 撒娇PK list, its detail with comments, and the second detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SajiaoPkTest {
    /**
     * Saves a PK entry and returns the saved object, whose objectId comment relies on; user and
     * voice may be null.
     */
    private static SajiaoPkInfo entry(String title, SajiaoUser user, BmobFile voice) {
        SajiaoPkInfo info = new SajiaoPkInfo();
        info.setTitle(title);
        info.setUser(user);
        info.setShengyingPath(voice);
        return save(info);
    }

    /**
     * Reads up to 100 entries newest first, so index 0 is the last one saved.
     */
    private static List<SajiaoPkInfo> stored() {
        BmobQuery<SajiaoPkInfo> q = new BmobQuery<>();
        q.setLimit(100);
        q.order("-createdAt");
        // The empty braces make an anonymous subclass, which keeps the type argument that, per
        // Rows, names the table.
        return find(q, new Rows<SajiaoPkInfo>() {
        });
    }

    /**
     * Scrolls position i into view and lays the list out at 480 by 200 px, since
     * findViewHolderForAdapterPosition only returns holders of laid-out rows and would otherwise
     * give null.
     */
    private static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    /**
     * Returns the resource id the play button's drawable was made from, so tests can compare it
     * with R.mipmap.play or R.mipmap.pause.
     */
    private static int icon(RecyclerView rv, int i) {
        return shadowOf(((ImageView) row(rv, i).findViewById(R.id.pk_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsNewestFirstSixAPageAndLoadsTheNextOnScroll() {
        MainActivity main = startMain();
        // Saved e0 to e7 in order, so newest first the list starts e7, e6, e5.
        for (int i = 0; i < 8; i++) {
            entry("e" + i, null, null);
        }
        RecyclerView rv = list(tab(main, "ONE"));
        // Only the first page of six is loaded, e7 down to e2, which is why position 5 reads e2.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("e2", text(rv, 5, R.id.pk_title));
        assertEquals("e7", text(rv, 0, R.id.pk_title));
        // Renaming the bmob folder away makes the next page's query fail, so the count must stay
        // at six.
        offline(true);
        rv.scrollBy(0, 3000);
        idle();
        assertEquals(6, rv.getAdapter().getItemCount());
        offline(false);
        // At the bottom a further scrollBy cannot move, so stepping up first lets the next scroll
        // reach the end again and retry the load.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 3000);
        idle();
        // The retry appends the two oldest, e1 and e0, after the first page.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("e1", text(rv, 6, R.id.pk_title));
        assertEquals("e0", text(rv, 7, R.id.pk_title));
    }

    @Test
    public void playAddsOneToTheStoredPlayCountAndOnlyOneRowPlays() throws Exception {
        MainActivity main = startMain();
        BmobFile voice = upload("v.wav");
        // Long enough not to end while idle() runs the spinning avatar's frames.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Saved old then new, so new is row 0 and index 0 of stored.
        entry("old", null, voice);
        entry("new", null, voice);
        RecyclerView rv = list(tab(main, "ONE"));
        // Meanwhile another phone has played the newest entry five times.
        SajiaoPkInfo other = stored().get(0);
        other.setZanNumber(5);
        other.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                assertNull(e);
            }
        });
        idle();
        click(row(rv, 0).findViewById(R.id.pk_play));
        assertEquals(R.mipmap.pause, icon(rv, 0));
        // Starting row 1 while row 0 plays resets row 0 to the play icon, so at most one row shows
        // pause.
        click(row(rv, 1).findViewById(R.id.pk_play));
        assertEquals(R.mipmap.play, icon(rv, 0));
        assertEquals(R.mipmap.pause, icon(rv, 1));
        assertEquals("播放:1", text(rv, 1, R.id.play_number));
        List<SajiaoPkInfo> all = stored();
        // The newest entry goes from the five stored elsewhere to 6, so the increment builds on
        // the stored count rather than on the list's older copy; old goes from none to 1.
        assertEquals(6, all.get(0).getZanNumber());
        assertEquals(1, all.get(1).getZanNumber());
    }

    @Test
    public void publishNeedsLoginThenPutsTheRecordedEntryOnTopAndOlderRowsStillOpenTheirOwn() throws Exception {
        // Grants RECORD_AUDIO and WRITE_EXTERNAL_STORAGE before the screens ask for them.
        grantPermissions();
        MainActivity main = startMain();
        entry("old", null, null);
        SajiaoPKActivity pk = tab(main, "ONE");
        click(pk.findViewById(R.id.right_btn));
        // With no user signed in, the publish button starts LoginActivity.
        assertNotNull(started(pk, LoginActivity.class));
        SajiaoUser me = signUp("amy", "pw");
        click(pk.findViewById(R.id.right_btn));
        Intent rec = started(pk, AudioRecorderActivity.class);
        // The recorder is told through the filePath extra where to write, and the test creates
        // that file later.
        File wav = new File(rec.getStringExtra("filePath"));
        // The result is delivered for the same intent, so it matches the request that opened the
        // recorder.
        shadowOf(pk).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("title", "hi"));
        idle(); // nothing was recorded, so the upload fails
        // pDialog, read straight from the activity, must be closed after the failed upload, and no
        // entry is added.
        assertFalse(pk.pDialog.isShowing());
        assertEquals(1, stored().size());
        wav.getParentFile().mkdirs();
        // An empty file at the recorder's path is enough for the upload to succeed.
        new FileOutputStream(wav).close();
        shadowOf(pk).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("title", "hi"));
        idle();
        assertTrue(texts(pk).contains("撒娇PK成功啦~"));
        RecyclerView rv = list(pk);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("hi", text(rv, 0, R.id.pk_title));
        SajiaoPkInfo top = stored().get(0);
        assertEquals("hi", top.getTitle());
        assertEquals(me.getObjectId(), top.getUser().getObjectId());
        // The stored entry carries the signed-in user and the uploaded voice file's URL.
        assertNotNull(top.getShengyingPath().getUrl());
        click(row(rv, 1)); // the row shifted down by the insert
        // The info extra is the serialized entry of the tapped row; old shows the click uses the
        // row's position after the insert.
        SajiaoPkInfo opened = (SajiaoPkInfo) started(pk, SajiaoPKDetailActivity.class).getSerializableExtra("info");
        assertEquals("old", opened.getTitle());
    }

    @Test
    public void myPksShowOnlyTheUsersEntriesWithBack() throws Exception {
        MainActivity main = startMain();
        SajiaoUser other = signUp("bob", "pw");
        // Signed up last, amy is the current user.
        SajiaoUser me = signUp("amy", "pw");
        entry("mine", me, null);
        entry("his", other, null);
        Activity person = tab(main, "THREE");
        click(person.findViewById(R.id.my_sajiao));
        // The person screen starts a separate SajiaoPKActivity, which is then launched from its
        // intent.
        SajiaoPKActivity mine = launch(started(person, SajiaoPKActivity.class));
        RecyclerView rv = list(mine);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("mine", text(rv, 0, R.id.pk_title));
        // This list hides the publish button and uses back to finish.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.right_btn).getVisibility());
        click(mine.findViewById(R.id.back));
        assertTrue(mine.isFinishing());
    }

    private static SajiaoPKCommentInfo comment(SajiaoPkInfo pk, String title) {
        SajiaoPKCommentInfo c = new SajiaoPKCommentInfo();
        // A comment links to its entry through the entry's objectId, so pk must already be saved.
        c.setId(pk.getObjectId());
        c.setTitle(title);
        return save(c);
    }

    /** Opens the newest entry's detail from the list, as a row tap does. */
    private static SajiaoPKDetailActivity openDetail(MainActivity main) throws Exception {
        SajiaoPKActivity pk = tab(main, "ONE");
        click(row(list(pk), 0));
        return launch(started(pk, SajiaoPKDetailActivity.class));
    }

    /** Types words into the comment dialog of the detail showing rv and taps send. */
    private static Dialog write(RecyclerView rv, String words) {
        // The comment button is outside the list, so it is found from the list's root view.
        click(rv.getRootView().findViewById(R.id.shengying_pk));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(words);
        click(dialog.findViewById(R.id.dialog_send));
        return dialog;
    }

    @Test
    public void rowOpensItsDetailWhereASavedCommentReloadsAndRaisesTheCount() throws Exception {
        MainActivity main = startMain();
        // A comment on a different entry, which must not show in this detail.
        comment(entry("another", null, null), "elsewhere");
        SajiaoPkInfo pk = entry("voice", null, null);
        comment(pk, "first");
        // Row 0 of the detail list is the entry itself; comments follow from row 1.
        RecyclerView rv = list(openDetail(main));
        assertEquals("voice", text(rv, 0, R.id.pk_detail_title));
        // The header plus this entry's single comment gives 2.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("first", text(rv, 1, R.id.pk_comment_title));
        assertFalse(write(rv, "second").isShowing());
        assertEquals(3, rv.getAdapter().getItemCount());
        // The new comment goes to row 1, above first.
        assertEquals("second", text(rv, 1, R.id.pk_comment_title));
        // The count reads 1, not 2: comment() saved first without touching the entry's comment
        // number, and only the dialog's save raised it.
        assertEquals("评论:1", text(rv, 0, R.id.pk_detail_comment_number));
        assertEquals(1, stored().get(0).getCommentNumber());
    }

    @Test
    public void commentDialogKeepsEmptyTextOpenWithAPromptAndCancelCloses() throws Exception {
        MainActivity main = startMain();
        entry("voice", null, null);
        SajiaoPKDetailActivity detail = openDetail(main);
        Dialog dialog = write(list(detail), "");
        assertTrue(dialog.isShowing());
        assertTrue(texts(detail).contains("请输入评论内容哦~~"));
        click(dialog.findViewById(R.id.dialog_cancel));
        assertFalse(dialog.isShowing());
        // Neither the empty send nor cancel changed the stored comment number.
        assertEquals(0, stored().get(0).getCommentNumber());
    }

    @Test
    public void secondDetailScreenRaisesTheCommentCountOnlyWhenACommentIsSaved() throws Exception {
        startMain();
        comment(entry("voice", null, null), "first");
        // XiuzhaoDetailActivity is opened directly with a stored PK entry as its info extra, with
        // no list tap involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiuzhaoDetailActivity.class);
        RecyclerView rv = list(launch(intent.putExtra("info", stored().get(0))));
        assertEquals("first", text(rv, 1, R.id.pk_comment_title));
        // Loading the screen and its existing comment leaves the stored count at 0.
        assertEquals(0, stored().get(0).getCommentNumber());
        write(rv, "second");
        assertEquals("second", text(rv, 1, R.id.pk_comment_title));
        assertEquals("评论:1", text(rv, 0, R.id.pk_detail_comment_number));
        assertEquals(1, stored().get(0).getCommentNumber());
    }
}
