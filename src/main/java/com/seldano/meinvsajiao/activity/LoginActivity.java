/*
 * Logs a user in to the Bmob backend with the typed username and password, or sends them to the
 * register screen. Taps on the register, login and back buttons all reach onClick. That method
 * checks both fields before calling SajiaoUser.login and closes the screen once login succeeds.
 */
package com.seldano.meinvsajiao.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoUser;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {


    @BindView(R.id.relativeLayout_logo)
    ImageView relativeLayoutLogo;
    @BindView(R.id.editText_username)
    EditText editTextUsername;
    @BindView(R.id.relativeLayout_username)
    TextInputLayout relativeLayoutUsername;
    @BindView(R.id.editText_password)
    EditText editTextPassword;
    @BindView(R.id.relativeLayout_password)
    TextInputLayout relativeLayoutPassword;
    @BindView(R.id.button_register)
    Button buttonRegister;
    @BindView(R.id.button_login)
    Button buttonLogin;

    @Override
    public boolean isProgress() {
        return false;
    }

    @Override
    public String getBarTitle() {
        return "登录";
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
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

    }

    @Override
    @OnClick({R.id.button_register, R.id.button_login, R.id.back})
    public void onClick(View v) {

        // super.onClick is not called, so back is handled by its own case below.
        switch (v.getId()) {
            case R.id.button_register:
                // Opening RegisterActivity also finishes this screen, so going back from
                // registration does not return here.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_login:
                //登录
                if (TextUtils.isEmpty(editTextUsername.getText().toString())) {
                    relativeLayoutUsername.setError("请输入用户名");
                    topToast("提示：", "请输入用户名~");
                    return;
                }
                // Fields are checked in order. An empty username stops before the password is
                // looked at, so each tap flags at most one field with an error and an alert.
                if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
                    relativeLayoutPassword.setError("请输入密码");
                    topToast("提示：", "请输入密码~");
                    return;
                }
                //登录
                final SajiaoUser sajiaoUser = new SajiaoUser();
                sajiaoUser.setUsername(editTextUsername.getText().toString());
                sajiaoUser.setPassword(editTextPassword.getText().toString());
                // login answers asynchronously. done receives a null exception on success, and
                // then the screen closes; any failure is reported as a wrong username or password.
                sajiaoUser.login(new SaveListener<SajiaoUser>() {
                    @Override
                    public void done(SajiaoUser s, BmobException e) {
                        if (e == null) {
                            toast("登录成功~");
                            finish();
                        } else {
                            topToast("失败了","用户名或密码错误了~");

                        }
                    }
                });




                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
