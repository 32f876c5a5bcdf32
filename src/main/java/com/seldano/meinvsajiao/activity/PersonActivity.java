/*
 * Profile hub screen built on BaseActivity, which takes its layout and title bar settings from the
 * overridden getters. onResume reads the cached current user again on every return, so a login or
 * an edit made on another screen shows up immediately. It then shows the avatar, name and level,
 * or a login prompt. Taps on the personal rows go through isLogin, which sends users who are not
 * logged in to LoginActivity. The advice row opens without a login, and the rating row opens the
 * app's store page.
 */
package com.seldano.meinvsajiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import es.dmoral.toasty.Toasty;

public class PersonActivity extends BaseActivity {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.level)
    TextView level;
    @BindView(R.id.first)
    RelativeLayout first;
    @BindView(R.id.my_sajiao)
    RelativeLayout mySajiao;
    @BindView(R.id.my_mengzhao)
    RelativeLayout myMengzhao;
    @BindView(R.id.my_advice)
    RelativeLayout myAdvice;
    @BindView(R.id.my_comment)
    RelativeLayout myComment;
    /**
     * Refreshed in onResume and read by isLogin, so clicks use the login state from the last time
     * the screen was shown.
     */
    private SajiaoUser user;

    @Override
    public boolean isProgress() {
        return false;
    }

    @Override
    public String getBarTitle() {
        return "个人中心";
    }

    @Override
    public boolean isback() {
        return false;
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
        return R.layout.activity_person;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than in initView because the user can log in or change details on other
        // screens and then come back.
        user = SajiaoUser.getCurrentUser(SajiaoUser.class);
        if (user == null) {
            initNoLogin();
        } else {
            // Without an avatar URL the default picture is shown, not the previous user's.
            if (user.getAvatarPath() != null && !TextUtils.isEmpty(user.getAvatarPath().getUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarPath().getUrl(), new ImageViewAware(avatar, false), AppUtils.getOptionsWithRound(0));
            } else {
                // An explicit default is set so the previous user's avatar doesn't remain after an
                // account change.
                avatar.setImageResource(R.mipmap.nv_circle_avatar);
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                nickname.setText(user.getNickName());
            } else {
                nickname.setText(user.getUsername());
            }
            // The level is shown only for a logged-in user; initNoLogin hides it again.
            level.setVisibility(View.VISIBLE);

        }
    }

    private void initNoLogin() {
        nickname.setText("点击去登录");
        avatar.setImageResource(R.mipmap.nv_circle_avatar);
        level.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.first, R.id.my_sajiao, R.id.my_mengzhao, R.id.my_advice, R.id.my_comment, R.id.title})
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.first:
                if (isLogin()) {
                    intent = new Intent(this, ModifyPersonActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.my_sajiao:
                if (isLogin()) {
                    intent = new Intent(this, SajiaoPKActivity.class);
                    // isPerson asks the target list screen to show the current user's own entries.
                    intent.putExtra("isPerson", true);
                    startActivity(intent);
                }

                break;
            case R.id.my_mengzhao:
                if (isLogin()) {
                    intent = new Intent(this, XiuzhaoActivity.class);
                    intent.putExtra("isPerson", true);
                    startActivity(intent);
                }

                break;
            case R.id.my_advice:

                intent = new Intent(this, AdviceActivity.class);
                startActivity(intent);

                break;
            case R.id.my_comment:
                try {
                    // The market: scheme is handled by an installed store app; if none can handle
                    // it, startActivity throws, and the catch shows a notice instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the store in its own task, separate from this app's back stack.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    topToast("提示", "软件可能还没在相应应用商店上线，上线后再好评吧");
                }
                break;
        }
    }

    /**
     * Returns true when a user is cached. Otherwise it shows a hint, starts LoginActivity and
     * returns false, so the caller skips its own navigation.
     */
    private boolean isLogin() {
        boolean isLogin = true;
        if (user == null) {
            isLogin = false;
            Toasty.info(this, "请登录~").show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        return isLogin;
    }
}
