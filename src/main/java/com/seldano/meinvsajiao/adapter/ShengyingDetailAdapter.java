/*
 * Shows one Shengying recording as a header row followed by its comments, each of which is also a
 * playable recording. Row 0 is always the header. Later rows map to commentInfos at position - 1,
 * or, when there are no comments, to a single empty-content row. Tapping the header or a comment
 * raises its count locally and on the server, updates the playing state, redraws, and plays the
 * URL through the shared Player. isFirstPlay for the header and isPlaying on each comment form the
 * shared state that binding reads and each completion listener resets.
 */
package com.seldano.meinvsajiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.commit451.nativestackblur.NativeStackBlur;
import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.CommentInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.bean.Shengying;
import com.seldano.meinvsajiao.imp.OnCompeleteListener;
import com.seldano.meinvsajiao.util.AppUtils;
import com.seldano.meinvsajiao.util.Player;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShengyingDetailAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference. getItemCount and getItemViewType treat null the same as an empty list.
     */
    private ArrayList<CommentInfo> commentInfos;
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private Shengying shengyinginfo;
    private Context context;
    /**
     * True while the header recording is the one started. Binding reads it to choose the pause or
     * play icon.
     */
    private boolean isFirstPlay = false;

    public ShengyingDetailAdapter(Context context, Shengying shengyinginfo, ArrayList<CommentInfo> commentInfos) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.shengyinginfo = shengyinginfo;
        this.commentInfos = commentInfos;
    }
    @Override
    public int getItemCount() {
        // One header row plus either a single empty-content row or one row per comment. For
        // example, null or empty gives 2, and three comments give 4.
        return  commentInfos == null || commentInfos.size() < 1 ? 2 : commentInfos.size() + 1;
    }

    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_NO_COMMENT = 2;

    /**
     * 三种item view的type：详情、评论、无评论。
     */
    @Override
    public int getItemViewType(int position){
        // Position 0 is always the header. When the list is null or empty, the only other row is
        // position 1, the empty-content row.
        int type = TYPE_DETAIL;
        switch (position){
            case 0:
                type = TYPE_DETAIL;
                break;
            default:
                if(commentInfos == null || commentInfos.size() < 1)
                    type = TYPE_NO_COMMENT;
                else
                    type = TYPE_COMMENT;
                break;
        }
        return type;
    }
    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // An unknown viewType leaves this null. getItemViewType returns only the three handled
        // values.
        RecyclerView.ViewHolder viewholder = null;
        switch (viewType){
            case TYPE_DETAIL:
                viewholder = new DetailViewHolder(mLayoutInflater.inflate(R.layout.adapter_shengying_detail,viewGroup,false));
                break;
            case TYPE_COMMENT:
                viewholder = new CommentViewHolder(mLayoutInflater.inflate(R.layout.adapter_shengying_detail_comment,viewGroup,false));
                break;
            case TYPE_NO_COMMENT:
                viewholder = new NoContentViewHolder(mLayoutInflater.inflate(R.layout.adapter_no_content,viewGroup,false));
                break;
            default:
                break;
        }
        return viewholder;
    }
    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder type, not the position, picks the branch. NoContentViewHolder rows match
        // neither branch and bind nothing.
        if(viewHolder instanceof DetailViewHolder){
            final DetailViewHolder detailViewHolder = (DetailViewHolder) viewHolder;
            // Loads the header image. When loading finishes, it is replaced by a copy blurred with
            // NativeStackBlur at radius 8. The other three callbacks are empty.
            ImageLoader.getInstance().displayImage(
                    shengyinginfo.getImagePath().getFileUrl(), new ImageViewAware(detailViewHolder.adapterAvatar,
                            false), AppUtils.getOptions(position), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Bitmap bm = NativeStackBlur.process(loadedImage, 8);
                            detailViewHolder.adapterAvatar.setImageBitmap(bm);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            // adapterLove displays playNumber.
            detailViewHolder.adapterLove.setText(String.valueOf(shengyinginfo.getPlayNumber()));
            detailViewHolder.adapterTitle.setText(shengyinginfo.getTitle());
            detailViewHolder.adapterPlay.setImageResource(isFirstPlay ? R.mipmap.pause : R.mipmap.play);
            detailViewHolder.adapterPlay.setTag(position);
            detailViewHolder.adapterPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // The play count is raised and shown at once. increment asks the server to
                        // add 1 to playNumber, and the asynchronous update only logs a failure.
                        shengyinginfo.setPlayNumber(shengyinginfo.getPlayNumber() + 1);
                        detailViewHolder.adapterLove.setText(String.valueOf(shengyinginfo.getPlayNumber()));
                    detailViewHolder.adapterPlay.setImageResource(R.mipmap.pause);
                        shengyinginfo.increment("playNumber");
                        shengyinginfo.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    Log.d("ShengyingDetailAdapter", "ok");
                                } else {
                                    Log.d("ShengyingDetailAdapter", e.toString());
                                }
                            }
                        });

                        // Marks the header as playing so later rebinds keep the pause icon.
                        isFirstPlay = true;
                        if (isFirstPlay)
                            detailViewHolder.adapterPlay.setImageResource(R.mipmap.pause);
                        else
                            detailViewHolder.adapterPlay.setImageResource(R.mipmap.play);

                    // Clears every comment's playing flag. When comments exist, getItemCount() - 1
                    // equals their count: 3 comments give 4 rows and indices 0 to 2. The size
                    // check skips the loop when there are no comments, where the bound would be 1.
                    if (commentInfos.size() > 0) {
                        for (int i = 0; i < getItemCount() - 1; i++) {
                            commentInfos.get(i).isPlaying = false;
                        }
                    }
                        // Redraws every row so the header and comment icons match the new flags.
                        notifyDataSetChanged();
                        Player player = Player.getInstance();
                        player.playUrl(shengyinginfo.getShengyingPath().getUrl());
                        // Replaces any earlier listener on the shared Player. At the end of
                        // playback the header shows play again.
                        player.setOnCompelete(new OnCompeleteListener() {
                            @Override
                            public void onCompelete() {
                                isFirstPlay = false;
                                notifyDataSetChanged();
                            }
                        });
                    }
            });
        }else if(viewHolder instanceof CommentViewHolder){
            // Comments start at row 1, so row position - 1 is the list index. Row 1 shows comment
            // 0.
            final CommentInfo commentInfo = commentInfos.get(position - 1);
            final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
            commentViewHolder.zanNumber.setText(String.valueOf(commentInfo.getZanNumber()));
            SajiaoUser user = commentInfo.getUser();
            // With no user, avatar file or URL, the avatar view is left as it was.
            if (user != null && user.getAvatarPath() != null && !TextUtils.isEmpty(user.getAvatarPath().getUrl())) {
                ImageLoader.getInstance().displayImage(
                        user.getAvatarPath().getUrl(),
                        new ImageViewAware(commentViewHolder.avatar,
                                false), AppUtils.getOptionsWithRound(position));
            }
            // The icon follows this comment's isPlaying flag, which the click handlers set and the
            // completion listener clears.
            if (commentInfo.isPlaying)
                commentViewHolder.playstatus.setImageResource(R.mipmap.pause_with_no_circle);
            else
                commentViewHolder.playstatus.setImageResource(R.mipmap.play_with_no_circle);

            // The tag holds the comment index, already shifted by one, and the click handler reads
            // it back.
            commentViewHolder.adapterPlay.setTag(position - 1);
            commentViewHolder.adapterPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap raises zanNumber locally and asks the server to add 1. The
                    // asynchronous update only logs a failure.
                    commentInfo.setZanNumber(commentInfo.getZanNumber() + 1);
                    commentInfo.increment("zanNumber");
                    commentInfo.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null) {
                                Log.d("ShengyingDetailAdapter", "ok");
                            } else {
                                Log.d("ShengyingDetailAdapter", e.toString());
                            }
                        }
                    });

                    // Starting a comment clears the header's playing state, so the header shows
                    // play after the redraw.
                    isFirstPlay = false;

                    int currentPlayingPosition = (int) v.getTag();
                    // Sets isPlaying only on the tapped comment index. For example, with 3
                    // comments, tapping index 1 leaves only comment 1 true.
                    for (int i = 0; i < getItemCount() - 1; i++) {
                        if (i == currentPlayingPosition) {
                            commentInfos.get(i).isPlaying = true;
                        } else {
                            commentInfos.get(i).isPlaying = false;
                        }
                    }
                    notifyDataSetChanged();
                    Player player = Player.getInstance();
                    // At the end of playback the comment shows play again.
                    player.setOnCompelete(new OnCompeleteListener() {
                        @Override
                        public void onCompelete() {
                            // Only this comment's flag is cleared. isFirstPlay was already set to
                            // false when the tap started.
                            commentInfo.isPlaying = false;
                            notifyDataSetChanged();
                        }
                    });
                    // Here the listener is registered before playUrl, whereas the header handler
                    // registers it after.
                    player.playUrl(commentInfo.getShengyingPath().getUrl());
                }
            });

            // Hides the divider on the last row. With 3 comments the count is 4, so row 3 (comment
            // index 2) gets no line. INVISIBLE keeps the line's space in the layout.
            if (position == getItemCount() - 1) {
                commentViewHolder.lineBottom.setVisibility(View.INVISIBLE);

            }else{
                commentViewHolder.lineBottom.setVisibility(View.VISIBLE);
            }

            commentViewHolder.date.setText(commentInfo.getCreatedAt());

        }

    }


    /**
     * @Description:RecyclerView的ViewHolder
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind fills the four annotated fields from itemView when the holder is
         * created.
         */
        DetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.adapter_avatar)
        ImageView adapterAvatar;
        @BindView(R.id.adapter_play)
        ImageButton adapterPlay;
        @BindView(R.id.adapter_love)
        TextView adapterLove;
        @BindView(R.id.adapter_title)
        TextView adapterTitle;
    }

    /**
     * Holds one comment row. adapterPlay is the tap target that plays the comment, and playstatus
     * shows its play or pause icon.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.adapter_date)
        TextView date;
        @BindView(R.id.lineBottom)
        TextView lineBottom;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.avatarall)
        RelativeLayout adapterPlay;
        @BindView(R.id.zanNumber)
        TextView zanNumber;
        @BindView(R.id.play)
        ImageView playstatus;
    }
    /**
     * Holds the row shown when there are no comments. It has no bound fields, and onBindViewHolder
     * sets nothing on it.
     */
    public static class NoContentViewHolder extends RecyclerView.ViewHolder {
        NoContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
