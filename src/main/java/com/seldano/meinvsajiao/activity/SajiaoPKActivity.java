/*
 * Shows a paged, newest-first list of voice PK posts from Bmob and lets a signed-in user record
 * and publish a new one. With the isPerson extra the list holds only the current user's posts.
 * initView wires the RecyclerView and loads the first page, and a scroll listener asks for more
 * pages; the isLoadingMore flag lets only one page query run at a time. The publish button opens
 * the recorder with request code 0. onActivityResult uploads the file at filePath, saves a
 * SajiaoPkInfo that points to it, then fetches the newest post and inserts it at the top. onStop
 * clears every item's playing flag and pauses the shared Player.
 */
package com.seldano.meinvsajiao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.adapter.SajiaoPkAdapter;
import com.seldano.meinvsajiao.androidaudiorecorder.AndroidAudioRecorder;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioChannel;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSampleRate;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSource;
import com.seldano.meinvsajiao.bean.SajiaoPkInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.util.Player;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SajiaoPKActivity extends BaseActivity {
    /**
     * After permission request 100 is granted, recording starts only when this flag is set;
     * otherwise the grant just returns.
     */
    private boolean isClick = false;
    /**
     * True means no page query is pending. The scroll listener clears it before it queries, and
     * both branches of the query callback set it back.
     */
    private boolean isLoadingMore = true;
    private ArrayList<SajiaoPkInfo> infos = new ArrayList<>();
    private SajiaoPkAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read from the intent in initView. When true, queries keep only the current user's posts, the
     * bar shows a back button, and the publish button is hidden.
     */
    private boolean isPerson = false;
    // Fixed path, so each recording replaces the last. onActivityResult uploads from this same path,
    // which is set at creation, so a result that reaches a recreated screen still finds it.
    private String filePath = Environment.getExternalStorageDirectory() + "/recorded_pk_audio.wav";
    /**
     * Callback for requestPS (request code 100).
     */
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
            // Any denial opens the system-settings dialog with request code 1000 rather than
            // asking again.
            AndPermission.defaultSettingDialog(SajiaoPKActivity.this, 1000)
                    .setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    };


    @Override
    public boolean isProgress() {
        return true;
    }

    @Override
    public String getBarTitle() {
        return "撒娇PK";
    }

    @Override
    public boolean isback() {
        return isPerson;
    }

    @Override
    public boolean isRight() {
        return !isPerson;
    }

    @Override
    public int getDrawableId() {
        return R.mipmap.sajiaopk_publish;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_sajiao_pk;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (null != intent) {
            isPerson = intent.getBooleanExtra("isPerson", false);
        }
        // Asks for both permissions when either one is missing. Loading the list goes ahead either
        // way.
        if (!(AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO))) {
            requestPS();
        }
        // Stays visible until the first query's callback calls hideProgress.
        showProgress();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SajiaoPkAdapter(this, infos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int gTotalItemCount = layoutManager.getItemCount();
                // Fires once the last visible row is within two of the end while scrolling down.
                // Example: with 6 rows loaded, itemCount is 6, so a last visible index of 4 or 5
                // triggers it; dy > 0 ignores upward scrolls.
                if (lastVisibleItem >= gTotalItemCount - 2 && dy > 0) {
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        Log.d("SajiaoPKActivity", "loading more....");
                        // Passing the loaded count as skip makes the next page start after the
                        // rows already shown: 6 loaded gives skip 6, which fetches posts 7 to 12.
                        initData(gTotalItemCount);
                    }
                }
            }
        });
        initData(0);
    }

    /**
     * Pages of 6, newest first; include("user") loads the user pointer along with each post so the
     * adapter can show the poster.
     */
    private void initData(int skip) {
        BmobQuery<SajiaoPkInfo> pkBmobQuery = new BmobQuery<SajiaoPkInfo>();
        pkBmobQuery.setLimit(6);
        pkBmobQuery.setSkip(skip);
        pkBmobQuery.order("-createdAt");
        pkBmobQuery.include("user");
        if (isPerson)
            pkBmobQuery.addWhereEqualTo("user", SajiaoUser.getCurrentUser(SajiaoUser.class));
        pkBmobQuery.findObjects(new FindListener<SajiaoPkInfo>() {
            @Override
            public void done(List<SajiaoPkInfo> list, BmobException e) {
                if (e == null) {
                    isLoadingMore = true;
                    // New rows are appended, then the playing flag is reset on every row, older
                    // ones included, so no row is left marked as playing after the refresh.
                    infos.addAll(list);
                    for (SajiaoPkInfo info : infos) {
                        info.isPlaying = false;
                    }
                    adapter.notifyDataSetChanged();
                    Logger.d(list);
                } else {
                    // A failed page can be asked for again by the next scroll.
                    isLoadingMore = true;
                    Logger.d(e);
                }
                // Runs on success and on failure, so the first load always ends the progress
                // indicator.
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
            case R.id.right_btn:
                // A visitor who is not signed in is sent to LoginActivity and nothing is recorded.
                SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);
                if (null == user) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // When either permission is missing, the settings dialog is shown instead of a new
                // runtime request.
                if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    torecorder();
                } else {
                    AndPermission.defaultSettingDialog(SajiaoPKActivity.this, 1000)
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
     * Request code 0 here is the one onActivityResult checks before it uploads.
     */
    void torecorder() {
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
     * Set from the recorder's "title" extra and read later in the upload callback.
     */
    String title = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    // When no data comes back, title keeps its previous value, which is empty at
                    // first.
                    title = data.getStringExtra("title");
                }
                showDialogLoading("正在上传");

                // The upload comes first because the post has to store the uploaded BmobFile; the
                // save happens only in the upload's success callback.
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
                                        // Fetches just the newest post and puts it at the top
                                        // instead of reloading every page.
                                        getFirstSajiaoPk();
                                    } else {
                                        topToast("悲剧了", "撒娇PK失败啦~");
                                    }
                                }
                            });
                        } else {
                            hideDialogLoading();
                            topToast("悲剧啦~", "撒娇PK失败啦~" + e.getMessage());
                        }
                    }
                });
            } else if (resultCode == RESULT_CANCELED) {
                topToast("伤心啦~", "您放弃PK机会啦~");
            }
        }
    }

    /**
     * Fetches the single newest post of all users; unlike initData, it applies no isPerson filter.
     */
    private void getFirstSajiaoPk() {
        BmobQuery<SajiaoPkInfo> pkBmobQuery = new BmobQuery<SajiaoPkInfo>();
        pkBmobQuery.setLimit(1);
        pkBmobQuery.order("-createdAt");
        pkBmobQuery.include("user");
        pkBmobQuery.findObjects(new FindListener<SajiaoPkInfo>() {
            @Override
            public void done(List<SajiaoPkInfo> list, BmobException e) {
                if (e == null) {
                    adapter.addItem(0, list.get(0));
                    recyclerView.scrollToPosition(0);
                    Logger.d(list);
                } else {
                    Logger.d(e);
                }
                // Called in both branches, so the progress indicator ends however the query turns
                // out.
                hideProgress();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every playing flag before the Player pauses, so no row is still shown as playing
        // when the screen comes back.
        for (SajiaoPkInfo info : infos) {
            info.isPlaying = false;
        }
        adapter.notifyDataSetChanged();
        Player.getInstance().pause();
    }


}
