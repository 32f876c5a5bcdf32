/*
 * Shows one Shengying item with its comments and lets a logged-in user record an audio reply
 * ("PK") that is stored as a new comment. initView reads the item, sets the title, loads comments
 * and asks for record and storage permissions if either is missing. Tapping pk_tv sends anonymous
 * users to LoginActivity. Otherwise it records at once, or requests permissions and sets isClick
 * so the grant starts recording. The recorder answers under request code 0; onActivityResult
 * uploads the file, saves a CommentInfo keyed by the item's objectId and reloads the comment list.
 */
package com.seldano.meinvsajiao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.adapter.ShengyingDetailAdapter;
import com.seldano.meinvsajiao.androidaudiorecorder.AndroidAudioRecorder;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioChannel;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSampleRate;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSource;
import com.seldano.meinvsajiao.bean.CommentInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.Shengying;
import com.seldano.meinvsajiao.util.Player;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShengyingDetailActivity extends BaseActivity
{

    /**
     * Taken from the "info" extra. Its objectId is the key that comments are saved and queried
     * under.
     */
    Shengying info;

    private ShengyingDetailAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.shengying_pk)
    TextView pk_tv;

    // Every recording is written to the same fixed file, so each one overwrites the last. Set at
    // creation, so a result that reaches a recreated screen still finds the recording.
    private String filePath = Environment.getExternalStorageDirectory() + "/recorded_audio.wav";

    /**
     * Set only when a PK tap found permissions missing, so a grant from that request opens the
     * recorder. The request made in initView leaves it false.
     */
    private boolean isClick = false;

    /**
     * Shared with the adapter. It is cleared before each reload that follows a saved reply.
     */
    private ArrayList<CommentInfo> commentInfos = new ArrayList<>();

    @Override
    public boolean isProgress()
    {
        return false;
    }

    @Override
    public String getBarTitle()
    {
        return title;
    }

    @Override
    public boolean isback()
    {
        return true;
    }

    @Override
    public boolean isRight()
    {
        return false;
    }

    @Override
    public int getDrawableId()
    {
        return 0;
    }

    @Override
    public int getLayout()
    {
        return R.layout.activity_shengying_detail;
    }

    @Override
    public void initView()
    {
        // Callers must pass a Shengying under "info": the category check below dereferences it.
        info = (Shengying) getIntent().getSerializableExtra("info");

        if ("nv".equals(info.getCategory()))
        {
            title = "女声详情";
        } else if ("nan".equals(info.getCategory()))
        {
            title = "男声详情";
        } else
        {
            title = "动物声详情";
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShengyingDetailAdapter(ShengyingDetailActivity.this, info, commentInfos);
        recyclerView.setAdapter(adapter);

        initComment();

        // Asks at startup only if at least one of the two permissions is missing.
        if (!(AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)))
        {
            requestPS();
        }



        pk_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Null means nobody is logged in. The tap ends after opening the login screen, so
                // the user must tap again afterwards.
                SajiaoUser sajiaoUser = SajiaoUser.getCurrentUser(SajiaoUser.class);
                if (sajiaoUser == null)
                {
                    Intent intent = new Intent(ShengyingDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }


                if (AndPermission.hasPermission(ShengyingDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && AndPermission.hasPermission(ShengyingDetailActivity.this, Manifest.permission.RECORD_AUDIO)
                )
                {

                    torecorder();
                } else
                {
                    requestPS();
                    // Lets onSucceed start recording once this request is granted.
                    isClick = true;
                }


            }
        });
    }


    /**
     * Receives the outcome of requestPS. Only request code 100 is acted on after a grant.
     */
    private PermissionListener listener = new PermissionListener()
    {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions)
        {
            if (requestCode == 100)
            {
                if (isClick)
                {
                    torecorder();
                }

            }
        }

        // Offers a dialog that leads to the system settings under request code 1000.
        // onActivityResult here handles only code 0.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions)
        {
            // 权限申请失败回调。
            AndPermission.defaultSettingDialog(ShengyingDetailActivity.this, 1000).setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("好，去设置").show();
        }
    };

    private void requestPS()
    {
        // Requests both permissions under code 100, which onSucceed checks for.
        AndPermission.with(ShengyingDetailActivity.this)
                .requestCode(100)
                .permission(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .send();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //录音结束
        if (requestCode == 0)
        {
            // RESULT_OK uploads the recording and RESULT_CANCELED shows a toast. Any other result
            // code does nothing.
            if (resultCode == RESULT_OK)
            {

                showDialogLoading("正在上传");
                // Reads the fixed path that torecorder handed to the recorder.
                File file = new File(filePath);

                // The file is uploaded first because the comment saved afterwards refers to the
                // uploaded BmobFile.
                final BmobFile bmobfile = new BmobFile(file);
                bmobfile.upload(new UploadFileListener()
                {
                    @Override
                    public void done(BmobException e)
                    {
                        if (e == null)
                        {
                            SajiaoUser user = SajiaoUser.getCurrentUser(SajiaoUser.class);

                            // This local info shadows the field. The field's objectId, reached
                            // through ShengyingDetailActivity.this.info, is stored as the comment
                            // id that initComment filters on.
                            CommentInfo info = new CommentInfo();
                            info.setUser(user);
                            info.setId(ShengyingDetailActivity.this.info.getObjectId());
                            info.setZanNumber(0);
                            info.setShengyingPath(bmobfile);


                            info.save(new SaveListener<String>()
                            {
                                @Override
                                public void done(String s, BmobException e)
                                {
                                    // The loading dialog closes on both save outcomes. An upload
                                    // failure closes it at its own branch below.
                                    hideDialogLoading();
                                    if (e == null)
                                    {
                                        topToast("恭喜您", "PK成功啦~");
                                        // initComment appends, so without this clear every
                                        // existing comment would appear twice.
                                        commentInfos.clear();
                                        initComment();
                                    } else
                                    {
                                        topToast("悲剧了", "PK失败啦~");
                                    }
                                }
                            });

                        } else
                        {
                            hideDialogLoading();
                            topToast("悲剧啦~", "PK失败啦~"+e.getMessage());
                        }
                    }
                });


            } else if (resultCode == RESULT_CANCELED)
            {


                topToast("伤心啦~", "您放弃PK机会啦~");
            }
        }

    }


    /**
     * Loads up to 100 comments for this item, newest first, with each comment's user filled in. It
     * resets their playing flags and appends them to commentInfos. Failures are only logged and
     * leave the list as it was.
     */
    private void initComment()
    {
        BmobQuery<CommentInfo> commentBmobQuery = new BmobQuery<>();
        commentBmobQuery.order("-createdAt");
        commentBmobQuery.addWhereEqualTo("id", info.getObjectId());
        // Only the newest 100 comments are ever shown; nothing pages further.
        commentBmobQuery.setLimit(100);
        // Asks Bmob to return the pointed-to user with each comment rather than just the pointer.
        commentBmobQuery.include("user");
        commentBmobQuery.findObjects(new FindListener<CommentInfo>()
        {
            @Override
            public void done(List<CommentInfo> list, BmobException e)
            {

                if (e == null)
                {
                    for (CommentInfo temp : list)
                    {
                        // No loaded comment starts out marked as playing.
                        temp.isPlaying = false;
                    }
                    commentInfos.addAll(list);
                    adapter.notifyDataSetChanged();
                    Logger.d(list);
                } else
                {
                    Logger.d(e);
                }
            }
        });
    }


    /**
     * Opens the recorder, which writes to filePath from the microphone in stereo at 48 kHz and
     * keeps the display on. It reports back through onActivityResult.
     */
    void torecorder()
    {
        int color = getResources().getColor(R.color.colorPrimaryDark);
        // Must match the code 0 that onActivityResult checks for.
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
                .setTitle(info.getTitle())
                .record();

    }

    /**
     * activity退出后暂停播放
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Pauses the Player instance whenever this screen stops.
        Player.getInstance().pause();
    }

}
