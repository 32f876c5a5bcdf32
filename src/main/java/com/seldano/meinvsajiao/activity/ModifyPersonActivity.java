/*
 * Lets the logged-in user change their nickname and avatar. onCreate binds the views, and initView
 * fills them from the cached current SajiaoUser. Tapping the avatar row opens the gallery with a
 * square crop through TakePhoto, and takeSuccess keeps the picked file's path in avatarPath and
 * previews it. The publish button either updates only the nickname or, when avatarPath points to
 * an existing file, uploads that file to Bmob first and then updates the user. The progress dialog
 * shown before saving is dismissed in each of the three completion paths.
 */
package com.seldano.meinvsajiao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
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
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tapadoo.alerter.Alerter;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class ModifyPersonActivity extends TakePhotoActivity {
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    ImageButton rightBtn;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.modify_avatar)
    RelativeLayout modifyAvatar;
    @BindView(R.id.modify_nickname)
    EditText modifyNickname;
    private SajiaoUser user;
    private String username;
    private String password;
    /**
     * Path of the picked local image; set only by takeSuccess, and checked for an existing file
     * before saving decides whether an upload is needed.
     */
    private String avatarPath = "";
    private boolean isSuccess = false;
    /**
     * Kept so hideDialogLoading can dismiss the dialog that showDialogLoading created last.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_person);
        ButterKnife.bind(this);
        rightBtn.setImageResource(R.mipmap.sajiaopk_publish);
        initView();
    }

    public void initView() {

        // PersonActivity starts this screen only after its isLogin check passes, so a current user
        // is expected here; the calls below dereference it without a null check.
        user = SajiaoUser.getCurrentUser(SajiaoUser.class);
        // The remote avatar is loaded only when a non-empty URL exists; otherwise the image from
        // the layout stays.
        if (user.getAvatarPath() != null && !TextUtils.isEmpty(user.getAvatarPath().getUrl())) {
            ImageLoader.getInstance().displayImage(user.getAvatarPath().getUrl(), new ImageViewAware(avatar, false), AppUtils.getOptionsWithRound(0));
        }
        // Prefills the nickname, falling back to the username, and puts the caret at the end: for
        // "abc", setSelection(3) places it after "c".
        if (!TextUtils.isEmpty(user.getNickName())) {
            modifyNickname.setText(user.getNickName());
            modifyNickname.setSelection(user.getNickName().length());
        } else {
            modifyNickname.setText(user.getUsername());
            modifyNickname.setSelection(user.getUsername().length());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick({R.id.back, R.id.right_btn, R.id.modify_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_avatar:
                // Each pick gets a fresh target Uri from getUri, and getCropOptions forces a 1:1
                // crop.
                TakePhoto takePhoto = getTakePhoto();
                Uri imageUri = getUri();
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_btn:
                // Final because both Bmob callbacks below read it after this method has returned.
                final String nickName = modifyNickname.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    toast("提示", "昵称不能为空~~");
                    return;
                }
                showDialogLoading("正在修改");
                // No picked file means only the nickname changes, so no upload round trip is made.
                if (!new File(avatarPath).exists()) {
                    user.setNickName(nickName);
                    user.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            hideDialogLoading();
                            if (e == null) {
                                finish();
                                Toasty.success(ModifyPersonActivity.this, "修改成功").show();
                            } else {
                                toast("失败了", "修改失败喽~");
                            }
                        }
                    });
                    return;
                }

                // The upload has to finish before user.update, because the user is given the
                // BmobFile only inside the upload callback; reordering would save the user without
                // the new avatar.
                final BmobFile file = new BmobFile(new File(avatarPath));
                file.upload(new UploadFileListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            user.setAvatarPath(file);
                            user.setNickName(nickName);
                            user.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    hideDialogLoading();
                                    if (e == null) {
                                        finish();
                                        Toasty.success(ModifyPersonActivity.this, "修改成功").show();
                                    } else {
                                        toast("失败了", "修改失败喽~");
                                    }
                                }
                            });

                        } else {
                            // Upload failure ends the save here, so neither the nickname nor the
                            // avatar is updated.
                            hideDialogLoading();
                            toast("失败了", "修改失败喽~");
                        }
                    }
                });
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        isSuccess = true;
        TImage image = result.getImage();
        // Only the original path is kept; the upload later reads the file from this path.
        avatarPath = image.getOriginalPath();
        ImageLoader.getInstance().displayImage("file://" + avatarPath, avatar, AppUtils.getOptionsWithRound(0));

    }

    /**
     * 获取保存图像的地址
     */
    public Uri getUri() {
        // The current time in milliseconds makes each file name distinct, so repeated picks don't
        // overwrite each other.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        //如果该文件所在的目录不存在，则进行创建
        if (!file.getParentFile().exists()) {
            // Creates the temp folder on first use so the cropper has somewhere to write.
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    /**
     * 设置图片剪裁参数
     */
    public CropOptions getCropOptions() {
        // Aspect 1 by 1 gives a square avatar, and setWithOwnCrop selects TakePhoto's built-in
        // crop screen.
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
    }

    private void toast(String title, String content) {
        Alerter.create(this).setTitle(title).setBackgroundColor(R.color.title_bar_color).setText(content).show();
    }

    public void showDialogLoading(String title) {
        // A new dialog is created on each call, and setCancelable(false) stops the user from
        // dismissing it while the Bmob calls are still running.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper()
                .setBarColor(getResources().getColor(R.color.title_bar_color));
        pDialog.setTitleText(title + "...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void hideDialogLoading() {
        // Guards against a call made before any dialog was ever shown.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

}
