package com.seldano.meinvsajiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldano.meinvsajiao.activity.MainActivity;
import com.seldano.meinvsajiao.bean.SajiaoUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting the app as Android does, following the intents it sends, and
 * putting data into the Bmob stand-in through the app's own beans.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity, created, started and resumed, with its tabs embedded. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(MainActivity main, String tag) {
        main.getTabHost().setCurrentTabByTag(tag);
        idle();
        return (T) main.getLocalActivityManager().getActivity(tag);
    }

    /** The latest intent the activity started. */
    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The latest intent the activity started for the given screen, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        for (Intent intent; (intent = next(from)) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Takes the Bmob stand-in's folder away, as a lost connection does, or brings it back. */
    public static void offline(boolean off) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob");
        File away = new File(dir.getPath() + "-off");
        assertTrue(off ? dir.renameTo(away) : away.renameTo(dir));
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static <T extends BmobObject> T save(T object) {
        object.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                assertNull(e);
            }
        });
        idle();
        return object;
    }

    public static File file(String name, byte[] data) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    public static BmobFile upload(String name) throws IOException {
        BmobFile bmobFile = new BmobFile(file(name, new byte[]{1, 2, 3}));
        bmobFile.upload(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                assertNull(e);
            }
        });
        idle();
        return bmobFile;
    }

    /** Collects what a query finds; the type argument of new Rows<News>() {} names the table. */
    public abstract static class Rows<T> extends FindListener<T> {
        final List<T> list = new ArrayList<>();

        @Override
        public void done(List<T> found, BmobException e) {
            list.addAll(found);
        }
    }

    public static <T> List<T> find(BmobQuery<T> query, Rows<T> rows) {
        query.findObjects(rows);
        idle();
        return rows.list;
    }

    /** Signs a user up, which also logs it in. */
    public static SajiaoUser signUp(String name, String password) {
        SajiaoUser user = new SajiaoUser();
        user.setUsername(name);
        user.setPassword(password);
        user.signUp(new SaveListener<SajiaoUser>() {
            @Override
            public void done(SajiaoUser u, BmobException e) {
                assertNull(e);
            }
        });
        idle();
        return SajiaoUser.getCurrentUser(SajiaoUser.class);
    }

    /** Every text shown in the activity's window, top notices included, one per line. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
