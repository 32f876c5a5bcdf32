/*
 * Builds MainActivity through startMain on a screen fixed by the qualifiers, prints the current
 * tab's tag, activity class and title, notes whether GuideActivity was started, then draws the
 * window into a bitmap and writes it as a PNG. NATIVE graphics mode is what makes the drawing
 * produce real pixels.
 */
package com.seldano.meinvsajiao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.seldano.meinvsajiao.activity.GuideActivity;
import com.seldano.meinvsajiao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity as Android does, with the
 * Bmob stand-in behind it, prints the tab and title it shows and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startMain();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        System.out.println("tab: " + main.getTabHost().getCurrentTabTag() + " (" + tab.getClass().getSimpleName()
                + "), title: " + ((TextView) tab.findViewById(R.id.title)).getText());
        // started consumes main's started intents while it searches.
        if (TestSupport.started(main, GuideActivity.class) != null) {
            System.out.println("first start: GuideActivity opened");
        }
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi's density factor of 2, 360dp
        // wide is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        FileOutputStream out = new FileOutputStream("target/main-activity.png");
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved to target/main-activity.png");
    }
}
