/*
 * Robolectric tests of MainActivity, each starting it through startMain, which builds, resumes and
 * idles it with its tabs embedded. They check that the four radio buttons swap the embedded tab
 * activity, that GuideActivity is started by the first launch but not by a second one in the same
 * test, and that denying the requested permissions brings up a dialog.
 */
package com.seldano.meinvsajiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.seldano.meinvsajiao.activity.GuideActivity;
import com.seldano.meinvsajiao.activity.MainActivity;
import com.seldano.meinvsajiao.activity.PersonActivity;
import com.seldano.meinvsajiao.activity.PingDaoActivity;
import com.seldano.meinvsajiao.activity.SajiaoPKActivity;
import com.seldano.meinvsajiao.activity.XiuzhaoActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.seldano.meinvsajiao.TestSupport.idle;
import static com.seldano.meinvsajiao.TestSupport.launch;
import static com.seldano.meinvsajiao.TestSupport.started;
import static com.seldano.meinvsajiao.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The tabs, the permission request and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void radioButtonsSwitchTheFourTabs() {
        MainActivity main = startMain();
        // Before any button is checked, the tab tagged Meinvshiping is already embedded and runs
        // PingDaoActivity.
        assertEquals(PingDaoActivity.class, main.getLocalActivityManager().getActivity("Meinvshiping").getClass());
        int[] buttons = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button_meinvshiping};
        // Paired by index with buttons; the last pair goes back to the first tab, so the loop also
        // checks switching back.
        Class<?>[] screens = {SajiaoPKActivity.class, XiuzhaoActivity.class, PersonActivity.class, PingDaoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) main.findViewById(buttons[i])).setChecked(true);
            idle();
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
    }

    @Test
    public void guideOpensOnTheFirstStartOnly() {
        assertNotNull(started(startMain(), GuideActivity.class));
        // Only the second instance's own started intents are searched, so the first launch's guide
        // intent cannot satisfy this check.
        assertNull(started(startMain(), GuideActivity.class));
    }

    @Test
    public void deniedPermissionsShowTheSettingsDialog() throws Exception {
        // Robolectric does not run started activities, so the permission screen is built from its
        // intent by launch.
        Intent request = started(startMain(), PermissionActivity.class);
        Activity asker = launch(request);
        String[] asked = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        assertNotNull(asked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Answers request code 100 with two denials; no dialog existed just before, so the one
        // checked next comes from this result.
        asker.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
