/*
 * Shows the activity_guide layout with no title bar and finishes as soon as the guide_start view
 * is tapped, which returns the user to whatever screen started it.
 */
package com.seldano.meinvsajiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.seldano.meinvsajiao.R;

/**
 * First-start introduction, opened once by MainActivity. The 开始体验 button closes it.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this call must stay
        // ahead of setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
