/*
 * Shows one voice PK post, passed in as the serialized "info" extra, with up to 100 of its
 * comments, newest first, and lets the user add a text comment. initView takes the post, builds
 * the adapter over the post and the shared comment list, and loads the comments. Clicking the
 * shengying_pk view opens ComentDialog, and its text goes to sendComment. A saved comment clears
 * and reloads the list and raises the post's commentNumber on the server. The file also has the
 * list screen's record-and-upload flow, keyed to request code 0 and filePath, and onStop pauses
 * the shared Player.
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

public class SajiaoPKDetailActivity extends BaseActivity {
    /**
     * After permission request 100 is granted, recording starts only when this flag is set.
     */
    private boolean isClick = false;
    private boolean isLoadingMore = true;
    private ArrayList<SajiaoPKCommentInfo> infos = new ArrayList<>();
    private SajiaoPkDetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The post this screen shows. Its objectId selects the comments, and its comment counter is
     * updated after each new comment.
     */
    private SajiaoPkInfo info;
    /**
     * Assigned only in torecorder, then read in onActivityResult to find the recorded file.
     */
    private String filePath;
    /**
     * Injected by ButterKnife; it has to be bound before initView sets its click listener.
     */
    @BindView(R.id.shengying_pk)
    TextView shengyingPk;
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 100:
                    if (isClick)
                        torecorder();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            AndPermission.defaultSettingDialog(SajiaoPKDetailActivity.this, 1000)
                    .setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    };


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
        // The extra must hold a SajiaoPkInfo; clearing isPlaying makes the post start out as not
        // playing on this screen.
        info = (SajiaoPkInfo) getIntent().getSerializableExtra("info");
        info.isPlaying = false;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same infos list that initData fills, so addAll followed by
        // notifyDataSetChanged is enough to show new comments.
        adapter = new SajiaoPkDetailAdapter(this, info, infos);
        recyclerView.setAdapter(adapter);
        shengyingPk.setOnClickListener(this);
        initData();
    }

    /**
     * Comments link to their post through an "id" field holding the post's objectId, the same
     * value sendComment writes. One query of at most 100, with no paging.
     */
    private void initData() {
        BmobQuery<SajiaoPKCommentInfo> commentBmobQuery = new BmobQuery<SajiaoPKCommentInfo>();
        commentBmobQuery.order("-createdAt");
        commentBmobQuery.addWhereEqualTo("id", info.getObjectId());
        commentBmobQuery.setLimit(100);
        commentBmobQuery.include("user");
        commentBmobQuery.findObjects(new FindListener<SajiaoPKCommentInfo>() {
            @Override
            public void done(List<SajiaoPKCommentInfo> list, BmobException e) {
                if (e == null) {
                    infos.addAll(list);
                    Logger.d(list);
                } else {
                    Logger.d(e);
                }
                // Refreshes in both branches, so a failed query still redraws the post with
                // whatever comments are already held.
                adapter.notifyDataSetChanged();
                hideProgress();
            }
        });
    }


    private void requestPS() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .send();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.shengying_pk:
                final ComentDialog dialog = new ComentDialog();
                dialog.setOnTextSaveListener(new OnTextSaveListener() {
                    @Override
                    public void onTextSave(String text) {
                        Log.d("SajiaoPKDetailActivity", "text:" + text);
                        // The dialog sends "cancel_cancel" to mean cancel. Empty text shows a
                        // reminder and leaves the dialog open, and any other text is posted.
                        if ("cancel_cancel".equals(text)) {
                            dialog.dismiss();
                        } else if ("".equals(text)) {
                            Alerter.create(SajiaoPKDetailActivity.this)
                                    .setTitle("亲~~")
                                    .setBackgroundColor(R.color.title_bar_color)
                                    .setText("请输入评论内容哦~~")
                                    .show();
                        } else {
                            // Also writes the title field, which the recorder upload flow reads as
                            // well.
                            title = text;
                            dialog.dismiss();
                            sendComment(text);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager());
                dialog.setCancelText("取消");
                break;
            case R.id.right_btn:
                SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);
                if (null == user) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    torecorder();
                } else {
                    AndPermission.defaultSettingDialog(this, 1000)
                            .setTitle("权限申请失败")
                            .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置")
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter title hides the title field, and the local info hides the post field, so the
     * post is reached through the qualified this.info.
     */
    private void sendComment(String title) {
        SajiaoPKCommentInfo info = new SajiaoPKCommentInfo();
        SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);
        info.setTitle(title);
        info.setUser(user);
        info.setId(this.info.getObjectId());

        info.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    // Clearing before the reload keeps the refetched list from holding every old
                    // comment twice.
                    infos.clear();
                    initData();
                    // setCommentNumber updates the in-memory count used for display. increment
                    // tells the server to add 1 to its stored value when update runs, rather than
                    // writing the local number.
                    SajiaoPKDetailActivity.this.info.setCommentNumber(SajiaoPKDetailActivity.this.info.getCommentNumber() + 1);
                    SajiaoPKDetailActivity.this.info.increment("commentNumber");
                    // A failed counter update is only logged; the comment itself is already saved.
                    SajiaoPKDetailActivity.this.info.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null) {
                                Log.d("SajiaoPKDetailActivity", "ok");
                            } else {
                                Log.d("SajiaoPKDetailActivity", e.toString());
                            }
                        }
                    });
                } else {
                    topToast("提示~", "评论失败啦");
                }
            }
        });
    }

    /**
     * The fixed path means each recording overwrites the one before, and onActivityResult reads
     * from the same path.
     */
    void torecorder() {
        filePath = Environment.getExternalStorageDirectory() + "/recorded_pk_audio.wav";
        int color = getResources().getColor(R.color.colorPrimaryDark);
        int requestCode = 0;
        AndroidAudioRecorder.with(this)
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

    /**
     * Holds the last comment text or recorder title; the upload callback reads it as the new
     * post's title.
     */
    String title = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    title = data.getStringExtra("title");
                }
                showDialogLoading("正在上传");

                // The file is uploaded first, and the post that refers to it is saved only after
                // the upload succeeds.
                final File file = new File(filePath);
                final BmobFile bmobfile = new BmobFile(file);
                bmobfile.upload(new UploadFileListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);
                            SajiaoPkInfo info = new SajiaoPkInfo();
                            info.setUser(user);
                            info.setTitle(title);
                            info.setZanNumber(0);
                            info.setShengyingPath(bmobfile);
                            info.save(new SaveListener<String>() {
                                @Override
                                public void done(String s, BmobException e) {
                                    hideDialogLoading();
                                    if (e == null) {
                                        topToast("恭喜您", "撒娇PK成功啦~");
                                        initData();
                                    } else {
                                        topToast("悲剧了", "撒娇PK失败啦~");
                                    }
                                }
                            });
                        } else {
                            topToast("悲剧啦~", "撒娇PK失败啦~" + e.getMessage());
                        }
                    }
                });
            } else if (resultCode == RESULT_CANCELED) {
                topToast("伤心啦~", "您放弃PK机会啦~");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any clip that is playing when the screen goes out of view.
        Player.getInstance().pause();
    }

}
