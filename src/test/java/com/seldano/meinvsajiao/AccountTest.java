/*
 * Robolectric tests that drive the account screens the way a user does: start MainActivity, switch
 * to its "THREE" tab to reach the PersonActivity hub, click rows, launch the screen the click
 * asked for, type and click, then check toasts, on-screen texts and the rows stored through Bmob.
 * Accounts come from user(), which only stores one, or from signUp, which the tests use when they
 * need a logged-in account. The hub keeps what it showed until resume(main) replays the pause and
 * resume Android sends when a screen above it closes, so tests call it before reading the hub
 * again.
 */
package com.seldano.meinvsajiao;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldano.meinvsajiao.activity.AdviceActivity;
import com.seldano.meinvsajiao.activity.LoginActivity;
import com.seldano.meinvsajiao.activity.MainActivity;
import com.seldano.meinvsajiao.activity.ModifyPersonActivity;
import com.seldano.meinvsajiao.activity.PersonActivity;
import com.seldano.meinvsajiao.activity.RegisterActivity;
import com.seldano.meinvsajiao.activity.SajiaoPKActivity;
import com.seldano.meinvsajiao.activity.XiuzhaoActivity;
import com.seldano.meinvsajiao.bean.AdviceInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.bmob.v3.BmobQuery;

import static com.seldano.meinvsajiao.TestSupport.click;
import static com.seldano.meinvsajiao.TestSupport.find;
import static com.seldano.meinvsajiao.TestSupport.Rows;
import static com.seldano.meinvsajiao.TestSupport.file;
import static com.seldano.meinvsajiao.TestSupport.idle;
import static com.seldano.meinvsajiao.TestSupport.launch;
import static com.seldano.meinvsajiao.TestSupport.offline;
import static com.seldano.meinvsajiao.TestSupport.save;
import static com.seldano.meinvsajiao.TestSupport.signUp;
import static com.seldano.meinvsajiao.TestSupport.startMain;
import static com.seldano.meinvsajiao.TestSupport.started;
import static com.seldano.meinvsajiao.TestSupport.tab;
import static com.seldano.meinvsajiao.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, the profile hub, edit profile and advice. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginFromTheHubShowsTheUserThere() throws Exception {
        MainActivity main = startMain();
        PersonActivity hub = tab(main, "THREE");
        assertTrue(texts(hub).contains("点击去登录"));
        user("ann", "pw");
        LoginActivity login = open(hub, R.id.first, LoginActivity.class);
        type(login, R.id.editText_username, "ann");
        type(login, R.id.editText_password, "pw");
        click(login.findViewById(R.id.button_login));
        // Login hands back to the hub by finishing itself, not by starting another screen.
        assertTrue(login.isFinishing());
        assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
        // Without this replayed pause and resume the hub still shows the logged-out view; after it
        // the nickname view holds the username, since no nickname was ever set.
        resume(main);
        assertEquals("ann", text(hub, R.id.nickname));
    }

    @Test
    public void loginChecksNameThenPasswordAndRefusesAWrongOne() throws Exception {
        MainActivity main = startMain();
        user("ann", "pw");
        LoginActivity login = open(tab(main, "THREE"), R.id.first, LoginActivity.class);
        // Each click reports only the first problem: empty name, then empty password, then the
        // refused login.
        click(login.findViewById(R.id.button_login));
        assertTrue(texts(login).contains("请输入用户名~"));
        type(login, R.id.editText_username, "ann");
        click(login.findViewById(R.id.button_login));
        assertTrue(texts(login).contains("请输入密码~"));
        type(login, R.id.editText_password, "wrong");
        click(login.findViewById(R.id.button_login));
        assertTrue(texts(login).contains("用户名或密码错误了~"));
        // A refused login leaves the screen open and no current user in the Bmob session.
        assertFalse(login.isFinishing());
        assertNull(SajiaoUser.getCurrentUser(SajiaoUser.class));
    }

    @Test
    public void registerUploadsTheAvatarSignsUpAndLogsIn() throws Exception {
        RegisterActivity reg = register(startMain());
        fill(reg, "bob", "pw", "pw");
        pick(reg, R.id.avatar);
        // The next button uploads the picked avatar, signs up and logs in; the assertions below
        // check all three.
        click(reg.findViewById(R.id.next));
        assertTrue(reg.isFinishing());
        assertEquals("恭喜您，注册成功!", ShadowToast.getTextOfLatestToast());
        // Index 0 is the new account because it is the only one in the store.
        SajiaoUser bob = users().get(0);
        assertEquals("zhuce", bob.getUserFrom());
        // Treats the avatar url as a file URI whose path must name an existing file.
        assertTrue(new File(Uri.parse(bob.getAvatarPath().getUrl()).getPath()).isFile());
        assertEquals(bob.getObjectId(), SajiaoUser.getCurrentUser(SajiaoUser.class).getObjectId());
    }

    @Test
    public void registerChecksInOrderAndNeedsAnAvatar() throws Exception {
        RegisterActivity reg = register(startMain());
        // Row i fixes the error row i-1 caused, so the errors appear in form order: name,
        // password, repeat match, then the missing avatar on a form that is otherwise valid.
        String[][] forms = {{"", "", ""}, {"bob", "", ""}, {"bob", "pw", "px"}, {"bob", "pw", "pw"}};
        String[] errors = {"用户名不能为空~", "密码不能为空~", "两次输入密码不一致~", "请上传头像~"};
        for (int i = 0; i < forms.length; i++) {
            fill(reg, forms[i][0], forms[i][1], forms[i][2]);
            click(reg.findViewById(R.id.next));
            assertTrue(errors[i], texts(reg).contains(errors[i]));
        }
        // None of the four attempts stored an account.
        assertTrue(users().isEmpty());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registerRefusesATakenName() throws Exception {
        RegisterActivity reg = register(startMain());
        // The clashing account is created after the screen opened, so the name is checked on
        // submit.
        user("bob", "old");
        fill(reg, "bob", "pw", "pw");
        pick(reg, R.id.avatar);
        click(reg.findViewById(R.id.next));
        assertTrue(texts(reg).contains("用户名已经存在了哦~"));
        assertFalse(reg.isFinishing());
        // The latest dialog, shown for the attempt, must be closed again after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Still only the account stored above; the refused sign-up added nothing.
        assertEquals(1, users().size());
        assertNull(SajiaoUser.getCurrentUser(SajiaoUser.class));
    }

    @Test
    public void hubRowsNeedLoginExceptAdvice() throws Exception {
        MainActivity main = startMain();
        PersonActivity hub = tab(main, "THREE");
        int[] rows = {R.id.first, R.id.my_sajiao, R.id.my_mengzhao};
        Class<?>[] screens = {ModifyPersonActivity.class, SajiaoPKActivity.class, XiuzhaoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub.findViewById(rows[i]));
            // Logged out, each of the three rows sends to login with a toast and does not start
            // its own screen.
            assertNotNull(started(hub, LoginActivity.class));
            assertEquals("请登录~", ShadowToast.getTextOfLatestToast());
            assertNull(started(hub, screens[i]));
        }
        // Advice is the one hub row that opens without an account.
        click(hub.findViewById(R.id.my_advice));
        assertNotNull(started(hub, AdviceActivity.class));
        signUp("ann", "pw");
        resume(main);
        for (int i = 0; i < rows.length; i++) {
            click(hub.findViewById(rows[i]));
            Intent intent = started(hub, screens[i]);
            // Only the two "my" rows read isPerson as true; the edit row reads false, whether it
            // passes false or nothing.
            assertEquals(i > 0, intent.getBooleanExtra("isPerson", false));
            assertNull(started(hub, LoginActivity.class));
        }
    }

    @Test
    public void rateRowHintsWhenNoStoreApp() {
        PersonActivity hub = tab(startMain(), "THREE");
        // Robolectric starts an unresolvable intent silently; Android throws, as this makes it do.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The rate row asks for a store app; with none to resolve it, the hub shows its hint text
        // instead of failing.
        click(hub.findViewById(R.id.my_comment));
        assertTrue(texts(hub).contains("软件可能还没在相应应用商店上线，上线后再好评吧"));
    }

    @Test
    public void editProfileUploadsTheAvatarThenUpdatesTheUser() throws Exception {
        MainActivity main = startMain();
        signUp("ann", "pw");
        resume(main);
        PersonActivity hub = tab(main, "THREE");
        ModifyPersonActivity edit = open(hub, R.id.first, ModifyPersonActivity.class);
        // Prefilled with the username even though the stored nickname is still null, as the
        // empty-nickname test checks.
        assertEquals("ann", text(edit, R.id.modify_nickname));
        type(edit, R.id.modify_nickname, "Annie");
        pick(edit, R.id.modify_avatar);
        // Saving uploads the picked avatar and then updates the user, so both land in the stored
        // account below.
        click(edit.findViewById(R.id.right_btn));
        assertTrue(edit.isFinishing());
        SajiaoUser ann = users().get(0);
        assertEquals("Annie", ann.getNickName());
        assertTrue(new File(Uri.parse(ann.getAvatarPath().getUrl()).getPath()).isFile());
        resume(main);
        assertEquals("Annie", text(hub, R.id.nickname));
    }

    @Test
    public void editProfileRefusesAnEmptyNickname() throws Exception {
        MainActivity main = startMain();
        signUp("ann", "pw");
        resume(main);
        ModifyPersonActivity edit = open(tab(main, "THREE"), R.id.first, ModifyPersonActivity.class);
        type(edit, R.id.modify_nickname, "");
        click(edit.findViewById(R.id.right_btn));
        assertTrue(texts(edit).contains("昵称不能为空~~"));
        assertFalse(edit.isFinishing());
        // The refusal stores nothing: the nickname stays unset, as signUp left it.
        assertNull(users().get(0).getNickName());
    }

    @Test
    public void adviceIsSavedThankedAndClosed() throws Exception {
        AdviceActivity advice = open(tab(startMain(), "THREE"), R.id.my_advice, AdviceActivity.class);
        // An empty send is refused before anything is stored.
        click(advice.findViewById(R.id.right_btn));
        assertTrue(texts(advice).contains("请给点建议~"));
        assertTrue(advice().isEmpty());
        type(advice, R.id.editText_username, "more cats");
        // With the store offline the save fails; the screen stays open and keeps the typed text,
        // so the next click retries the same advice.
        offline(true);
        click(advice.findViewById(R.id.right_btn));
        assertTrue(texts(advice).contains("反馈失败了，请稍后再试~"));
        assertFalse(advice.isFinishing());
        offline(false);
        click(advice.findViewById(R.id.right_btn));
        assertEquals("more cats", advice().get(0).getTitle());
        assertEquals("反馈成功~~", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
    }

    // --- helpers ---

    /** Clicks a row or button and starts the screen it asked for. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) throws Exception {
        // Robolectric records a started intent instead of opening the screen, so the recorded
        // intent is looked up and the screen launched from it here.
        click(from.findViewById(id));
        return launch(started(from, screen));
    }

    /** The register screen as a logged-out user reaches it: hub row → login → its register button. */
    private static RegisterActivity register(MainActivity main) throws Exception {
        LoginActivity login = open(tab(main, "THREE"), R.id.first, LoginActivity.class);
        RegisterActivity reg = open(login, R.id.button_register, RegisterActivity.class);
        // Login closes itself when it hands over to register.
        assertTrue(login.isFinishing());
        return reg;
    }

    /** Answers the gallery pick the view starts with an image file. */
    private static void pick(Activity screen, int id) throws Exception {
        click(screen.findViewById(id));
        // The view must start a pick for result; the test answers it with a file uri as a gallery
        // would.
        Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File png = file("a.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The uri of the small a.png file, set as the result's data, is what the screen receives.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets queued work from the result run before the caller checks the screen.
        idle();
    }

    /** What Android does to the main screen when a screen opened over it closes. */
    private static void resume(MainActivity main) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pause comes first because Android resumes only a paused activity; the hub's refresh
        // shows up only after this pair.
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        idle();
    }

    /** A stored account that is not logged in. */
    private static void user(String name, String pw) {
        SajiaoUser u = new SajiaoUser();
        u.setUsername(name);
        u.setPassword(pw);
        // Written straight to the store with no login, unlike signUp.
        save(u);
    }

    private static void fill(RegisterActivity reg, String name, String pw, String repeat) {
        type(reg, R.id.username_et, name);
        type(reg, R.id.password_et, pw);
        type(reg, R.id.re_password_et, repeat);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<SajiaoUser> users() {
        // The empty braces make an anonymous subclass whose generic superclass records the row
        // type, which a plain new Rows<...>() would erase.
        return find(new BmobQuery<SajiaoUser>(), new Rows<SajiaoUser>() {
        });
    }

    private static List<AdviceInfo> advice() {
        return find(new BmobQuery<AdviceInfo>(), new Rows<AdviceInfo>() {
        });
    }
}
