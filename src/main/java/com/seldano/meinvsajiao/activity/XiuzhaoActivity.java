/*
 * Shows a newest-first feed of approved photo posts loaded from Bmob in pages of ten. The feed
 * shows everyone's posts, or only the current user's when the launching intent sets isPerson.
 * initView builds the list and requests the first page. The scroll listener asks for each further
 * page using the current item count as the skip, with isLoadingMore as a gate that the query
 * callback opens again. Returning from the publish screen with RESULT_OK fetches the newest post
 * and puts it at the top. Tapping a row or a photo opens the preview, and each row's report button
 * marks its post as not approved and drops the row.
 */
package com.seldano.meinvsajiao.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.XiuzhaoInfo;
import com.seldano.meinvsajiao.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 秀照
 */

public class XiuzhaoActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {
    private MomentAdapter adapter;
    /**
     * The photo grid tapped last; onClickNinePhotoItem sets it and photoPreviewWrapper reads it.
     */
    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * Matched in onActivityResult to know that the publish screen, started from the right button,
     * has returned.
     */
    private static final int REQUEST_CODE_ADD_MOMENT = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    private boolean isClick = false;
    /**
     * Held by the activity instance, so the one-report limit lasts until a new instance of this
     * screen is created.
     */
    private int jubaoCount = 0;//举报次数

    // 是否在加载
    private boolean isLoadingMore = true;
    /**
     * Rows of the list in display order; onRVItemClick and the report handler index it by adapter
     * position, so it has to stay aligned with the adapter's rows.
     */
    private ArrayList<XiuzhaoInfo> infos = new ArrayList<>();
    private boolean isloading = false;
    private RecyclerView recyclerView;
    private boolean isFinished = false;
    private boolean isPerson = false;//决定是否加号，返回键

    @Override
    public boolean isProgress() {
        return true;
    }

    @Override
    public String getBarTitle() {
        return "秀萌照";
    }

    @Override
    public boolean isback() {
        // Shows a back button only in the personal feed and the camera button (isRight) only in
        // the full feed.
        return isPerson;
    }

    @Override
    public boolean isRight() {
        return !isPerson;
    }

    @Override
    public int getDrawableId() {
        return R.mipmap.xiuzhao_carem;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_sajiao_pk;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if(intent!=null){
            // Read before the first initData call, so the very first page is already limited to
            // the current user when isPerson is set.
            isPerson = intent.getBooleanExtra("isPerson",false);
        }
        showProgress();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MomentAdapter(recyclerView);
        adapter.setData(infos);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires when the last row is visible and the list is scrolling down; for example,
                // with 10 rows the last visible index 9 reaches 10 - 1, and the skip of 10 asks
                // for rows 10 to 19. The dy > 0 test skips layout passes and upward scrolls.
                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                    Log.d("XiuzhaoActivity", "loading more...." + isLoadingMore);
                    if (isLoadingMore) {
                        // Closed before the request goes out, so more onScrolled calls during the
                        // request cannot ask for the same page twice.
                        isLoadingMore = false;
                        Log.d("XiuzhaoActivity", "loading more....");
                        initData(false, totalItemCount, 10);
                    }
                }
            }
        });
        // First page: no skip, ten posts.
        initData(false, 0, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_MOMENT) {
            // With limit 1 and newest-first order, this returns the latest approved post, and
            // isFirst puts it above the loaded rows instead of appending it.
            initData(true, 0, 1);
        }
    }

    /**
     * isFirst chooses between putting the first result at the top and appending the whole result
     * as a page; skip and limit are the paging offset and size sent to the query.
     */
    private void initData(final boolean isFirst, int skip, int limit) {
        BmobQuery<XiuzhaoInfo> xiuzhaoBmobQuery = new BmobQuery<XiuzhaoInfo>();
        xiuzhaoBmobQuery.setLimit(limit);
        xiuzhaoBmobQuery.setSkip(skip);
        // Fetches the linked user together with each post, so fillData can read its nickname and
        // avatar without another query.
        xiuzhaoBmobQuery.include("user");
        if(isPerson){
            xiuzhaoBmobQuery.addWhereEqualTo("user", SajiaoUser.getCurrentUser(SajiaoUser.class));
        }
        // Only approved posts are shown; a report sets this flag to false, so a reported post
        // drops out of every later query.
        xiuzhaoBmobQuery.addWhereEqualTo("isOk", true);
        // The leading minus sorts by creation time in descending order, newest first.
        xiuzhaoBmobQuery.order("-createdAt");
        xiuzhaoBmobQuery.findObjects(new FindListener<XiuzhaoInfo>() {
            @Override
            public void done(List<XiuzhaoInfo> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Gathers up to six image URLs in slot order and skips empty slots; for
                        // example, slots one, two and four give a list of three URLs with no gap,
                        // which the grid and the preview read.
                        for (XiuzhaoInfo temp : list) {
                            ArrayList<String> photos = new ArrayList<>();
                            if (temp.getImagePathOne() != null)
                                photos.add(temp.getImagePathOne().getUrl());
                            if (temp.getImagePathTwo() != null)
                                photos.add(temp.getImagePathTwo().getUrl());
                            if (temp.getImagePathThree() != null)
                                photos.add(temp.getImagePathThree().getUrl());
                            if (temp.getImagePathFour() != null)
                                photos.add(temp.getImagePathFour().getUrl());
                            if (temp.getImagePathFive() != null)
                                photos.add(temp.getImagePathFive().getUrl());
                            if (temp.getImagePathSix() != null)
                                photos.add(temp.getImagePathSix().getUrl());
                            temp.setPhotos(photos);
                        }
                        if (isFirst) {
                            // Only the first result is used; with the limit of 1 from
                            // onActivityResult, that is the whole result.
                            adapter.addFirstItem(list.get(0));
                            // Rebinds the rows pushed down, so their report buttons hold their new
                            // positions.
                            adapter.notifyItemRangeChanged(1, infos.size() - 1);
                            recyclerView.scrollToPosition(0);
                        } else {
                            // Opens the gate again for the next page. After an empty page the gate
                            // stays closed, so scrolling stops asking for more.
                            isLoadingMore = true;
                            if (list != null && list.size() < 10) {
                                isFinished = false;
                                Log.d("XiuzhaoActivity", "xiao yu 10");
                            }
                            // New rows are appended to the end of the shared list, then the list
                            // is handed back to the adapter.
                            infos.addAll(list);
                            adapter.setData(infos);
                        }
                    }
                } else if (!isFirst) {
                    // A failed page can be asked for again by the next scroll.
                    isLoadingMore = true;
                }
                // Runs on success, on an empty result and on an error, so the spinner shown in
                // initView is hidden after every response.
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_btn:
                // A guest is sent to the login screen with no result expected; a logged-in user
                // opens the publish screen for a result.
                SajiaoUser sajiaoUser = SajiaoUser.getCurrentUser(SajiaoUser.class);
                if (sajiaoUser == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                startActivityForResult(new Intent(this, PublishXiuzhaoActivity.class), REQUEST_CODE_ADD_MOMENT);
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Folder on external storage that the preview screen uses for downloads.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        XiuzhaoInfo info = infos.get(position);
        ArrayList<String> photos = info.getPhotos();
        // One photo opens a single-image preview, several open a gallery at the first photo, and a
        // row with no photos does nothing.
        if (photos != null && photos.size() == 1) {
            startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, photos.get(0)));
        } else if (photos != null && photos.size() > 1) {
            startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, photos, 0));
        }
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    /**
     * 图片点击了
     *
     * @param model           被点击图片的唯一标识
     * @param models          当前九宫格控件中所有图片的唯一标识
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The grid is stored before the preview because photoPreviewWrapper reads it from the
        // field, not from a parameter.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * 预览图片
     */
    private void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        // A grid with one item previews just the tapped image; with more, the gallery opens at the
        // tapped index.
        if (mCurrentClickNpl.getItemCount() == 1) {
            // 预览单张图片
            startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, mCurrentClickNpl.getCurrentClickItem()));
        } else if (mCurrentClickNpl.getItemCount() > 1) {
            // 预览多张图片
            startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, mCurrentClickNpl.getData(), mCurrentClickNpl.getCurrentClickItemPosition()));
        }
    }

    /**
     * 图片长按了
     *
     * @param model           长按图片的唯一标识
     * @param models          当前九宫格控件中所有图片的唯一标识
     */
    public boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        return false;
    }

    // ======================================================================

    private class MomentAdapter extends BGARecyclerViewAdapter<XiuzhaoInfo> {

        public MomentAdapter(RecyclerView recyclerView) {
            // Each row is inflated from the moment item layout.
            super(recyclerView, R.layout.adapter_xiuzhao_item);
        }


        @Override
        public void removeItem(int position) {
            super.removeItem(position);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, final XiuzhaoInfo info) {
            BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.npl_item_moment_photos);
            TextView title = helper.getView(R.id.title);
            TextView nickname = helper.getView(R.id.nickname);
            TextView content = helper.getView(R.id.content);
            TextView createdTime = helper.getView(R.id.time);
            ImageView avatar = helper.getView(R.id.avatar);
            Button jubao = helper.getView(R.id.jubao);
            if (TextUtils.isEmpty(info.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(info.getTitle());
            }
            // The content text is hidden for every row.
            content.setVisibility(View.GONE);
            SajiaoUser user = info.getUser();
            if (user != null) {
                // Shows the nickname, or the username when the nickname is empty.
                if (!TextUtils.isEmpty(user.getNickName())) {
                    nickname.setText(user.getNickName());
                } else {
                    nickname.setText(user.getUsername());
                }
            }
            createdTime.setText(info.getCreatedAt());
            // Loads the avatar from its URL with rounded display options; a missing user, file or
            // URL falls back to the bundled round avatar.
            if (user != null && user.getAvatarPath() != null && !TextUtils.isEmpty(user.getAvatarPath().getUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarPath().getUrl()
                        , new ImageViewAware(avatar, false), AppUtils.getOptionsWithRound(position));
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.nv_circle_avatar, new ImageViewAware(avatar, false));
            }

            // 设置代理
            ninePhotoLayout.init(XiuzhaoActivity.this);
            // Sends grid taps to this activity's onClickNinePhotoItem.
            ninePhotoLayout.setDelegate(XiuzhaoActivity.this);
            ninePhotoLayout.setData(info.getPhotos());
            // The bind-time position is kept on the button, and the click handler reads it back
            // from the tag rather than capturing it.
            jubao.setTag(position);
            jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first report in this activity instance goes through; later taps
                    // just show a notice.
                    if (jubaoCount > 0) {
                        topToast("提示", "每次打开软件只有一次举报机会哦，请珍惜哦~~");
                    } else {
                        // Counted before the update is sent, so a report that fails to send still
                        // uses up the one chance.
                        jubaoCount++;
                        final int position = (int) view.getTag();
                        XiuzhaoInfo info = infos.get(position);
                        // Clearing the approval flag and saving it is what hides the post from the
                        // isOk filter in initData.
                        info.setOk(false);
                        info.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    topToast("举报成功", "感谢您的举报，我们将尽快处理~");
                                    // The row leaves the list only after the server has accepted
                                    // the update.
                                    removeItem(position);
                                } else {
                                    topToast("举报失败", "举报没有发送成功哦~");
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onViewRecycled(BGARecyclerViewHolder holder) {
            super.onViewRecycled(holder);
            BGANinePhotoLayout ninePhotoLayout = holder.getViewHolderHelper().getView(R.id.npl_item_moment_photos);
            ninePhotoLayout.init(null);
            ninePhotoLayout.setDelegate(null);
        }
    }

}
