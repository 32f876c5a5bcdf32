/*
 * Shows a web page in an AgentWeb view. initView reads the path and title extras from the starting
 * Intent and loads path into the about_webview container, which the view fills completely.
 */
package com.seldano.meinvsajiao.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.seldano.meinvsajiao.R;
import com.just.library.AgentWeb;

/**
 * banner详情
 */
public class BannerDetailActivity extends BaseActivity {
    private String path;
    private String title;


    @Override
    public boolean isProgress() {
        return true;
    }

    @Override
    public String getBarTitle() {
        // title is filled in initView, which BaseActivity.onCreate calls before initTitleBar, so
        // the bar shows the title passed in the Intent.
        return title;
    }

    @Override
    public boolean isback() {
        return true;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public int getDrawableId() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_detail_banner;
    }

    @Override
    public void initView() {
        // isProgress is true, so showProgress looks up the progress view and sets its spinner, and
        // hideProgress then hides it straight away; page-loading progress comes from AgentWeb's
        // default indicator below.
        showProgress();
        //获取传递进来的地址和标题
        path = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        hideProgress();
        RelativeLayout about_webview = (RelativeLayout) findViewById(R.id.about_webview);
        AgentWeb.with(this)
                .setAgentWebParent(about_webview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go(path);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
