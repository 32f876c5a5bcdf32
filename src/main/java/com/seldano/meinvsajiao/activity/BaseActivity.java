/*
 * Base screen that every activity here extends. onCreate hides the window title, inflates the
 * layout from getLayout, binds ButterKnife views, then calls initView and initTitleBar in that
 * order. Subclasses answer the abstract hooks to choose the layout, the title text, whether the
 * back and right buttons show and whether a progress view is used. It also forwards resume and
 * pause to Umeng analytics and offers toast, top-alert and loading-dialog helpers.
 */
package com.seldano.meinvsajiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.seldano.meinvsajiao.R;
import com.tapadoo.alerter.Alerter;
import com.umeng.analytics.MobclickAgent;

import es.dmoral.toasty.Toasty;

/**
 * Activity 基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Activity context;
    private ProgressBar progressBar;
    public SweetAlertDialog pDialog;
    public TextView titleTv;
    public TextView right_btn;
    public String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android throws if content
        // was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        ButterKnife.bind(this);
        // initView runs before initTitleBar, so a subclass can set fields there that getBarTitle
        // then reads.
        initView();
        initTitleBar();

    }


    /**
     * 显示进度条
     */
    public void showProgress() {

        // The view with id progress is looked up only when isProgress is true, so the layout needs
        // it only in that case; hideProgress does nothing while progressBar is still null.
        if (isProgress()) {
            progressBar = (ProgressBar) findViewById(R.id.progress);
            FadingCircle doubleBounce = new FadingCircle();
            progressBar.setIndeterminateDrawable(doubleBounce);
        }

    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // The layout must contain views with ids title, back and right_btn, because these lookups
        // are used without null checks.
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(getBarTitle()
        );
        ImageButton back_btn = (ImageButton) findViewById(R.id.back);
        back_btn.setOnClickListener(this);
        if (!isback()) {
            back_btn.setVisibility(View.INVISIBLE);
        }
        //标题栏右边按钮，isRight为true时显示图片，否则隐藏
        ImageButton right_btn = (ImageButton) findViewById(R.id.right_btn);
        // Both buttons use this activity as their listener, so a subclass handles right_btn in its
        // own onClick override.
        right_btn.setOnClickListener(this);
        if (isRight()) {
            right_btn.setImageResource(getDrawableId());
            right_btn.setVisibility(View.VISIBLE);

        } else {
            right_btn.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled here; subclasses either call super.onClick or handle
        // back themselves.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 滑动到顶部的toast
     */
    public void topToast(String title, String content) {
        Alerter.create(this)
                .setTitle(title)
                .setBackgroundColor(R.color.title_bar_color)
                .setText(content)
                .show();
    }

    /**
     * 普通的toast
     */
    public void toast(String content) {
        Toasty.success(this, content, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * 显示加载框
     */
    public void showDialogLoading(String title) {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.title_bar_color));
        // Each call makes a new dialog that cannot be cancelled and replaces pDialog, and the
        // title gets three dots, so "登录" becomes "登录...". hideDialogLoading dismisses only the
        // latest one.
        pDialog.setTitleText(title + "...");
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * 隐藏进度框
     */
    public void hideDialogLoading() {
        if (pDialog != null) {
            pDialog.dismiss();
        }

    }

    public abstract String getBarTitle();

    public abstract int getDrawableId();

    public abstract int getLayout();

    public abstract void initView();

    public abstract boolean isProgress();

    public abstract boolean isRight();

    public abstract boolean isback();
}
