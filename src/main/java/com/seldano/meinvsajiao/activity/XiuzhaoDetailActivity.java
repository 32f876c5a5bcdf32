/*
 * Shows one SajiaoPkInfo, passed in the "info" intent extra, with up to 100 of its Bmob comments
 * listed newest first. Tapping shengying_pk opens a ComentDialog. Non-empty text from it is saved
 * as a comment linked to the item's objectId, then the list reloads and the comment count goes up.
 * For a logged-in user who already holds the record and storage permissions, right_btn launches
 * the audio recorder with request code 0. onActivityResult uploads the recorded file and saves it
 * as a new SajiaoPkInfo. The infos list is shared with the adapter, so every reload clears and
 * refills that same instance before notifyDataSetChanged.
 */
package com.seldano.meinvsajiao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.adapter.SajiaoPkDetailAdapter;
import com.seldano.meinvsajiao.androidaudiorecorder.AndroidAudioRecorder;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioChannel;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSampleRate;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSource;
import com.seldano.meinvsajiao.bean.SajiaoPKCommentInfo;
import com.seldano.meinvsajiao.bean.SajiaoPkInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.dialog.ComentDialog;
import com.seldano.meinvsajiao.imp.OnTextSaveListener;
import com.seldano.meinvsajiao.util.Player;
import com.orhanobut.logger.Logger;
import com.tapadoo.alerter.Alerter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XiuzhaoDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SajiaoPkDetailAdapter adapter;
    private SajiaoPkInfo info;
    @BindView(R.id.shengying_pk)
    TextView shengyingPk;
    /**
     * Gates the permission callback: onSucceed starts recording only when this is true and the
     * request code is 100.
     */
    private boolean isClick = false;
    private boolean isLoadingMore = true;
    /**
     * Handed to the adapter in initView. Reloads mutate this instance in place instead of
     * replacing it.
     */
    private ArrayList<SajiaoPKCommentInfo> infos = new ArrayList<>();


    @Override
    public boolean isProgress() {
        return false;
    }

    @Override
    public String getBarTitle() {
        return "详情";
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
        return R.mipmap.sajiaopk_publish;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_sajiao_pk_detail;
    }

    @Override
    public void initView() {
        // The extra must be present, since initData and sendComment call info.getObjectId()
        // without a null check.
        info = (SajiaoPkInfo) getIntent().getSerializableExtra("info");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SajiaoPkDetailAdapter(this, info, infos);
        recyclerView.setAdapter(adapter);
        shengyingPk.setOnClickListener(this);
        // Runs after the adapter is assigned, because the query callback calls
        // adapter.notifyDataSetChanged().
        initData();
    }

    private void initData() {
        BmobQuery<SajiaoPKCommentInfo> commentBmobQuery = new BmobQuery<>();
        // Newest first, and with the limit of 100 only the latest 100 comments ever appear.
        commentBmobQuery.order("-createdAt");
        // Comments are tied to an item by their "id" field holding the item's objectId, which
        // sendComment sets.
        commentBmobQuery.addWhereEqualTo("id",info.getObjectId());
        commentBmobQuery.setLimit(100);
        // Fetches the related user record with each comment instead of only its pointer.
        commentBmobQuery.include("user");
        commentBmobQuery.findObjects(new FindListener<SajiaoPKCommentInfo>() {
            @Override
            public void done(List<SajiaoPKCommentInfo> list, BmobException e) {
                // On error the list is left as it was, but the notify and hideProgress calls below
                // still run, so the loading state clears either way.
                if (e == null) {
                    // addAll appends, so callers reloading the list must clear infos first to
                    // avoid duplicate rows.
                    infos.addAll(list);
                    Logger.d(list);
                } else {
                    Logger.d(e);
                }
                adapter.notifyDataSetChanged();
                hideProgress();
            }

        });
    }

    private void requestPS() {
        // Asks for both permissions under request code 100, and the result goes to listener.
        AndPermission.with(XiuzhaoDetailActivity.this).requestCode(100).permission(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(listener).send();
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100&&isClick) {

               torecorder();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Any denial shows the library's settings dialog with request code 1000, pointing the
            // user to grant permissions manually.
            AndPermission.defaultSettingDialog(XiuzhaoDetailActivity.this, 1000).setTitle(
                    "权限申请失败").setMessage(
                    "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("好，去设置").show();
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_btn:
                // Without a logged-in user the login screen opens and no recording starts.
                SajiaoUser sajiaoUser = BmobUser.getCurrentUser(SajiaoUser.class);
                if (sajiaoUser == null) {
                    Intent intent = new Intent(XiuzhaoDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Only checks permissions already held. When either is missing, this shows the
                    // settings dialog rather than asking for them at runtime.
                    if (AndPermission.hasPermission(XiuzhaoDetailActivity.this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) &&
                            AndPermission.hasPermission(XiuzhaoDetailActivity.this, Manifest.permission
                                    .RECORD_AUDIO)) {
                        torecorder();
                    } else {
                        AndPermission.defaultSettingDialog(XiuzhaoDetailActivity.this, 1000).setTitle(
                                "权限申请失败").setMessage(
                                "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("好，去设置").show();
                    }

                }
                break;
            case R.id.shengying_pk:
                final ComentDialog dialog = new ComentDialog();
                dialog.setOnTextSaveListener(new OnTextSaveListener() {
                    @Override
                    public void onTextSave(String text) {
                        Log.d("XiuzhaoDetailActivity", "text:" + text);
                        // The dialog reports cancel with the "cancel_cancel" text. Empty text
                        // shows an alert and leaves the dialog open, so the user can try again.
                        if ("cancel_cancel".equals(text)) {
                            dialog.dismiss();
                        } else if ("".equals(text)) {
                            Alerter.create(XiuzhaoDetailActivity.this).setTitle("亲~~")
                                    .setBackgroundColor(R.color.title_bar_color)
                                    .setText("请输入评论内容哦~~").show();
                        } else {
                            // The text is also kept in the title field. onActivityResult reuses it
                            // as a new item's title when the recorder result has no data.
                            title = text;
                            dialog.dismiss();
                            sendComment(text);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager());
                // Called after show, on the dialog that is already being shown.
                dialog.setCancelText("取消");
                break;
        }

    }

    private void sendComment(String title) {
        SajiaoPKCommentInfo commentInfo = new SajiaoPKCommentInfo();
        SajiaoUser user = BmobUser.getCurrentUser(SajiaoUser.class);
        commentInfo.setTitle(title);
        commentInfo.setUser(user);
        // Setting id to the item's objectId is what makes initData's "id" filter return this
        // comment.
        commentInfo.setId(info.getObjectId());
        commentInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    // On success the list is cleared and fetched again from the server, so the new
                    // comment appears in its createdAt order.
                    infos.clear();
                    initData();
                    // setCommentNumber updates the local copy at once. increment asks Bmob to add
                    // 1 to the stored count when update runs.
                    info.setCommentNumber(info.getCommentNumber() + 1);
                    info.increment("commentNumber");
                    info.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null) {
                                Log.d("XiuzhaoDetailActivity", "ok");
                            } else {
                                // A failed count update is only logged. The comment itself has
                                // already been saved.
                                Log.d("XiuzhaoDetailActivity", e.toString());
                            }
                        }
                    });
                } else {
                    topToast("提示~","评论失败啦");
                }
            }
        });
    }

    /**
     * Shared between torecorder, which writes it, and onActivityResult, which uploads the file at
     * this path.
     */
    String filePath;

    void torecorder() {
        // Fixed name at the external storage root, so each recording overwrites the previous one.
        filePath = Environment.getExternalStorageDirectory()
                + "/recorded_pk_audio.wav";

        int color = getResources().getColor(R.color.colorPrimaryDark);
        // Must match the requestCode == 0 check in onActivityResult, which handles the recorder's
        // result.
        int requestCode = 0;

        AndroidAudioRecorder.with(XiuzhaoDetailActivity.this)
                .setFilePath(filePath)
                .setColor(color)
                .setRequestCode(requestCode)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(true)
                .setKeepDisplayOn(true)
                .setAutoStart(false)
                .setTitle("sajiaopk")
                .record();
    }

    String title = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // A null Intent keeps whatever title was stored before, for example the last
                // comment text.
                if (data != null){
                    title = data.getStringExtra("title");
                }
                // Hidden in the save callback once the upload and save chain reaches it.
                showDialogLoading("正在上传");
                File file = new File(filePath);
                final BmobFile bmobfile = new BmobFile(file);
                bmobfile.upload(new UploadFileListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            SajiaoUser user = BmobUser.getCurrentUser(SajiaoUser.class);
                            // This local shadows the info field, so a separate item is created and
                            // the displayed one is left unchanged.
                            SajiaoPkInfo info = new SajiaoPkInfo();
                            info.setUser(user);
                            info.setTitle(title);
                            // Likes start at 0, and the uploaded file is attached as the voice
                            // path.
                            info.setZanNumber(0);
                            info.setShengyingPath(bmobfile);
                            info.save(new SaveListener<String>() {
                                @Override
                                public void done(String s, BmobException e) {
                                    hideDialogLoading();
                                    if (e == null){
                                        topToast("恭喜您","撒娇PK成功啦~");
                                        // Reloads the displayed item's comments, which the new
                                        // item does not affect.
                                        infos.clear();
                                        initData();
                                    }else{
                                        topToast("悲剧了","撒娇PK失败啦~");
                                    }
                                }
                            });
                        } else {
                            topToast("悲剧啦~","撒娇PK失败啦~"+e.getMessage());
                        }
                    }
                });
            } else if (resultCode == RESULT_CANCELED) {
                topToast("伤心啦~","您放弃PK机会啦~");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the shared Player singleton so audio does not keep playing after the screen is no
        // longer visible.
        Player.getInstance().pause();
    }
}
