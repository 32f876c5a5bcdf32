/*
 * Screen for writing a photo post: the user types text, picks up to six images through a
 * nine-photo grid and the photo picker, then taps the title bar's right button to publish. Chosen
 * paths are kept in imageFilePath, which onActivityResult replaces with the picker's full
 * selection and the delete callback trims. Publishing fills an XiuzhaoInfo with the current user
 * and text, batch-uploads any images to Bmob, copies the returned files into the post's image
 * slots, then saves the post and finishes with RESULT_OK. Storage and audio permissions are asked
 * for at start and again when a photo is added, and the isClick flag decides whether a grant opens
 * the picker at once.
 */
package com.seldano.meinvsajiao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.XiuzhaoInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishXiuzhaoActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{

    /**
     * onActivityResult tells a picker result (1) from a preview result (2) by these codes.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    @BindView(R.id.et_add_content)
    EditText add_content;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout add_photos;
    /**
     * Set true by the first tap on the add tile and left true after that, so that a permission
     * grant opens the picker only once the user has asked to add a photo, not after the request
     * made in initView.
     */
    private boolean isClick = false;
    /**
     * Local paths that uploadPhotos sends, kept in step with the grid's contents.
     */
    private ArrayList<String> imageFilePath = new ArrayList<String>();


    @Override
    public boolean isProgress(){
        return true;
    }

    @Override
    public String getBarTitle() {
        return "发布秀照";
    }

    @Override
    public boolean isback() {
        return true;
    }

    @Override
    public boolean isRight() {
        return true;
    }


    @Override
    public int getDrawableId() {
        return R.mipmap.sajiaopk_publish;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_publish_xiuzhao;
    }

    @Override
    public void initView() {
        initNinePhoto();
        // A request is made if either permission is missing; its grant does nothing yet because
        // isClick is still false.
        if(!AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
            requestPS();
        }
    }

    private void requestPS() {
        // Code 100 is the value onSucceed checks before acting on the grant.
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .send();
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if(requestCode == 100){
                // Passing the grid's current data as the already-selected list keeps earlier picks
                // ticked, and the grid's maximum caps the total.
                if(isClick){
                    File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                    startActivityForResult(BGAPhotoPickerActivity.newIntent(PublishXiuzhaoActivity.this, takePhotoDir, add_photos.getMaxItemCount(), add_photos.getData(), false), REQUEST_CODE_CHOOSE_PHOTO);
                }
            }
        }

        // Any denial, from either request, shows a dialog that sends the user to the system
        // settings page.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调，提示用户到设置页面手动授权。
            AndPermission.defaultSettingDialog(PublishXiuzhaoActivity.this, 1000)
                    .setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    };

    /**
     * The cap of 6 matches the six image slots that fillDataWithImage can fill; the delegate
     * routes the grid's tap callbacks to this activity.
     */
    private void initNinePhoto() {
        add_photos.setPlusEnable(true);
        add_photos.setSortable(false);
        add_photos.setMaxItemCount(6);
        add_photos.setDelegate(this);
        add_photos.init(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //关闭当前界面
                finish();
                break;
            case R.id.right_btn:
                String content = add_content.getText().toString();
                // Text is required even when photos are chosen; images alone do not publish.
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(this, "别忘记填写内容哦~", Toast.LENGTH_SHORT).show();
                }else {
                    showDialogLoading("正在上传...");
                    //先上传图片 再上传秀照
                    uploadPhotos(content);
                }
                break;

        }
    }



    /**
     * 上传图片
     * @param content
     */
    private void uploadPhotos(String content) {

        //先填充数据 填充完毕后上传
        SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);
        // The post starts with a comment count of 0 and its ok flag set to true.
        final XiuzhaoInfo info = new XiuzhaoInfo();
        info.setUser(user);
        info.setTitle(content);
        info.setCommentNumber(0);
        info.setOk(true);


        // 获取当前图片的个数
        final int size = imageFilePath.size();

        // With no images the upload step is skipped and the post is saved directly.
        if (size == 0) {
            // 没有图片 直接上传内容
            uploadHuatiInfo(info);
        } else {
            // 上传多个图片文件
            final String[] filePaths = new String[size];

            // uploadBatch takes a String array, so the list is copied into one in the same order,
            // which is the order the image slots are filled.
            for (int i = 0; i < size; i++) {
                filePaths[i] = imageFilePath.get(i);
            }

            // onSuccess can arrive with fewer urls than paths sent; each call refills the slots,
            // and the save runs only when the url count equals filePaths.length, e.g. 3 of 3.
            BmobFile.uploadBatch(filePaths, new UploadBatchListener() {
                @Override
                public void onSuccess(List<BmobFile> files, List<String> urls) {
                    // 图片上传成功
                    fillDataWithImage(files,info);
                    // 文件全部上传完成
                    if (urls.size() == filePaths.length) {
                        uploadHuatiInfo(info);
                    }
                }

                @Override
                public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
                    // 图片上传进度
                }

                // On failure nothing is saved; the dialog is hidden and the error text is shown in
                // the banner.
                @Override
                public void onError(int statuscode, String errormsg) {
                    Log.d("PublishXiuzhaoActivity",errormsg);
                    hideDialogLoading();
                    topToast("失败了~","上传失败喽，"+errormsg);
                }
            });
        }

    }


    /***
     * 填充数据
     * @param bmobFiles
     * @param moment
     */
    private void fillDataWithImage(List<BmobFile> bmobFiles,XiuzhaoInfo moment){
        // A null list leaves the post with no images. Slots count from 1 and the list from 0, so
        // slot N takes bmobFiles.get(N - 1); the cases fall through so that every slot up to the
        // count is filled. Sizes of 0 or above 6 set nothing.
        if (bmobFiles!=null){
            // With 3 files, case 3 sets slot three from index 2, then falls into case 2 (index 1)
            // and case 1 (index 0) before the break.
            switch (bmobFiles.size()){
                case 6:
                    moment.setImagePathSix(bmobFiles.get(5));
                case 5:
                    moment.setImagePathFive(bmobFiles.get(4));
                case 4:
                    moment.setImagePathFour(bmobFiles.get(3));
                case 3:
                    moment.setImagePathThree(bmobFiles.get(2));
                case 2:
                    moment.setImagePathTwo(bmobFiles.get(1));
                case 1:
                    moment.setImagePathOne(bmobFiles.get(0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传秀照内容
     * @param momentInfo
     */
    private void uploadHuatiInfo(XiuzhaoInfo momentInfo) {
        // The save is asynchronous; on success the path list is cleared and an empty RESULT_OK
        // intent goes back to the caller, while on failure the screen stays open with the
        // selection intact so the user can try again.
        momentInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                hideDialogLoading();
                if(e==null){
                    imageFilePath.clear();
                    Intent intent = new Intent();
                    PublishXiuzhaoActivity.this.setResult(RESULT_OK, intent);
                    //关闭当前界面,并把数据回传给调用startActivityForResult()的界面
                    finish();
                    toast("恭喜你，上传成功~");
                }else{
                    toast("上传失败了~");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * If both permissions are held the picker opens directly; otherwise requestPS asks for them
     * and onSucceed opens the picker, since isClick is now true.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, ArrayList<String> arrayList) {
        isClick = true;
        if(AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, add_photos.getMaxItemCount(), add_photos.getData(), false), REQUEST_CODE_CHOOSE_PHOTO);
        }else{
            requestPS();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
        // The path list drops the first entry equal to the deleted path, so the grid and
        // imageFilePath stay in step.
        add_photos.removeItem(position);
        imageFilePath.remove(s);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
        // The grid's list is passed as both the full set and the selected set, with preview
        // starting at the tapped position; the result replaces the selection.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, add_photos.getMaxItemCount(), arrayList, arrayList, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择结果是完整的已选列表，替换而不是追加
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            add_photos.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            imageFilePath.clear();
            imageFilePath.addAll(BGAPhotoPickerActivity.getSelectedImages(data));

        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            add_photos.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            imageFilePath.clear();
            imageFilePath.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }
}
