/*
 * Registration screen that takes a username, a password with its confirmation, and a required
 * avatar picked from the gallery and cropped square. The next button checks the fields in order
 * and stops at the first failure, marking that input with an error. Once all checks pass, the
 * avatar is uploaded to Bmob, a SajiaoUser is signed up with that file, and the user is then
 * logged in and the screen closed. takeSuccess sets avatarPath and isSuccess, which together allow
 * the upload, and the loading dialog shown before it is hidden on every path that ends the chain.
 */
package com.seldano.meinvsajiao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.util.AppUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tapadoo.alerter.Alerter;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class RegisterActivity extends TakePhotoActivity {

    @BindView(R.id.username_et)
    EditText usernameEt;
    @BindView(R.id.relativeLayout_username)
    TextInputLayout relativeLayoutUsername;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.relativeLayout_password)
    TextInputLayout relativeLayoutPassword;
    @BindView(R.id.re_password_et)
    EditText rePasswordEt;
    @BindView(R.id.relativeLayout_re_password)
    TextInputLayout relativeLayoutRePassword;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.next)
    TextView send;
    @BindView(R.id.zhuceontit)
    RelativeLayout zhuceontit;

    private String username;
    private String password;
    private String avatarPath = "";
    /**
     * Set only by takeSuccess, and needed along with a non-empty avatarPath before registration
     * can go ahead.
     */
    private  boolean isSuccess = false;//头像图片是否选取成功
    /**
     * Holds the most recent loading dialog so that hideDialogLoading can dismiss it.
     */
    private SweetAlertDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        // Binding must follow setContentView so that the annotated views already exist.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.next, R.id.avatar, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                TakePhoto takePhoto = getTakePhoto();
                // Each pick gets a new timestamped file, so an earlier crop is never overwritten.
                Uri imageUri = getUri();
                //设置裁剪参数
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:

                username = usernameEt.getText().toString();
                password = passwordEt.getText().toString();
                String repassword = rePasswordEt.getText().toString();

                // As each check passes, its error flag is cleared, so a fixed field loses its old
                // error text.
                if (TextUtils.isEmpty(username)) {
                    relativeLayoutUsername.setErrorEnabled(true);//显示数据验证错误时使用的文本。
                    relativeLayoutUsername.setError("用户名不能为空");//设置数据验证错误时使用的文本。
                    toast("出错了", "用户名不能为空~");
                } else {
                    relativeLayoutUsername.setErrorEnabled(false);
                    if (TextUtils.isEmpty(password)) {
                        relativeLayoutPassword.setErrorEnabled(true);//显示数据验证错误时使用的文本。
                        relativeLayoutPassword.setError("密码不能为空");//设置数据验证错误时使用的文本。
                        toast("出错了", "密码不能为空~");
                    } else {
                        relativeLayoutPassword.setErrorEnabled(false);
                        // An empty confirmation fails here whenever the password is non-empty.
                        if (!password.equals(repassword)) {
                            relativeLayoutRePassword.setErrorEnabled(true);//显示数据验证错误时使用的文本。
                            relativeLayoutRePassword.setError("两次输入密码不一致");//设置数据验证错误时使用的文本。
                            toast("出错了", "两次输入密码不一致~");
                        } else {
                            relativeLayoutRePassword.setErrorEnabled(false);

                            //判断头像是否选取成功
                            if (!TextUtils.isEmpty(avatarPath) && isSuccess) {
                                //上传图片
                                showDialogLoading("正在注册...");
                                uploadImage(avatarPath);
                            }else {
                                //上传头像
                                toast("出错了", "请上传头像~");
                            }

                        }
                    }

                }

                break;

        }
    }

    //裁剪后图片的保存位置
    public Uri getUri() {
        // Yields a file such as temp/<current millis>.jpg under external storage; the temp folder
        // is created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        //如果路径不存在就创建
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    public CropOptions getCropOptions() {

        // An aspect of 1 by 1 makes the crop square.
        return new CropOptions.Builder()
                .setAspectX(1)//x:y
                .setAspectY(1)
                .setWithOwnCrop(true)//使用TakePhoto自带的裁剪工具
                .create();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        //表示取消
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        //表示失败
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        //表示成功 如果开启裁剪之后 结果在裁剪后获得
        isSuccess = true;
        TImage image = result.getImage();//通过getOriginalPath()获取图片路径 保存获得的图片路径
        avatarPath = image.getOriginalPath();
        ImageLoader.getInstance().displayImage("file://" + avatarPath, avatar, AppUtils.getOptionsWithRound(0));
    }

    /**
     * 上传图片
     *
     * @param path 图片地址
     */
    private void uploadImage(final String path) {
        // The same BmobFile is passed to sendUser once uploadblock succeeds, so the new user
        // refers to the uploaded avatar.
        final BmobFile bf = new BmobFile(new File(path));
        //上传到bmob云端
        bf.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    //用户注册
                    sendUser(password, username, bf);

                } else {
                    hideDialogLoading();
                    toast("失败了", "注册失败了~~");
                }
            }
        });
    }


    /**
     * The user is saved with the password, the avatar file, the username and the source value
     * "zhuce".
     */
    private void sendUser(String password, String username, BmobFile avatar) {

        SajiaoUser user = new SajiaoUser();
        user.setPassword(password);
        user.setAvatarPath(avatar);
        user.setUsername(username);
        user.setUserFrom("zhuce");
        //保存到用户表
        user.signUp(new SaveListener<SajiaoUser>() {
            @Override
            public void done(SajiaoUser myUser, BmobException e) {
                if (e == null) {
                    //注册成功,直接登录
                    login(username,password);

                } else {
                    // Every sign-up error shows the same username-taken message and ends the
                    // loading state.
                    toast("注册失败", "用户名已经存在了哦~");
                    hideDialogLoading();
                }

            }
        });


    }

    /**
     * 登录
     */
    private void login(String username, final String password) {

        SajiaoUser user = new SajiaoUser();
        user.setUsername(username);
        user.setPassword(password);
        // Signing up has already created the account at this point, so a login failure only tells
        // the user to log in by hand and leaves the screen open.
        user.login(new SaveListener<SajiaoUser>() {
            @Override
            public void done(final SajiaoUser user, BmobException e) {
                // 如果是登陆
                if (e == null) {
                    Log.d("RegisterActivity", user.getObjectId());
                    Toasty.success(RegisterActivity.this, "恭喜您，注册成功!", Toast.LENGTH_SHORT, true).show();
                    finish();
                } else {
                    toast("登录失败", "注册成功了，请去登录哦~");

                }
                hideDialogLoading();
            }
        });
    }




    /**
     * 右上顶的toast
     *
     * @param title
     * @param content
     */
    private void toast(String title, String content) {
        // Top banner; the colour is passed as a resource id.
        Alerter.create(this)
                .setTitle(title)
                .setBackgroundColor(R.color.title_bar_color)
                .setText(content)
                .show();
    }

    //显示Loading对话框
    public void showDialogLoading(String title) {
        // A new dialog is made on each call; it can't be cancelled, so Back does not close it
        // during the upload. Three dots are appended, so "正在注册..." is shown with six.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.title_bar_color));
        pDialog.setTitleText(title + "...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    //隐藏Loading对话框
    public void hideDialogLoading() {
        // The null check covers a call made before any dialog has been shown.
        if (pDialog != null)
            pDialog.dismiss();
    }

}
