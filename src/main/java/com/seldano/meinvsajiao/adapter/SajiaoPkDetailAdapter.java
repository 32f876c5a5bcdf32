/*
 * Shows one PK entry and its comments in a RecyclerView. getItemCount and getItemViewType both
 * depend on hasComments, so the row count and the row types always agree. The detail row binds the
 * author, title, date and counts, and it toggles playback through the shared Player singleton.
 * Each time isPlaying flips, row 0 is rebound with notifyItemChanged(0), and that rebind redraws
 * the icon. Comment rows and the detail row share bindUser for the avatar and name. The entry and
 * the comment list are held by reference, so whoever changes them must notify the adapter.
 */
package com.seldano.meinvsajiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.SajiaoPKCommentInfo;
import com.seldano.meinvsajiao.bean.SajiaoPkInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.imp.OnCompeleteListener;
import com.seldano.meinvsajiao.util.AppUtils;
import com.seldano.meinvsajiao.util.Player;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * Position 0 is the PK entry, positions 1..n its comments, shifted by one. With no comments, a
 * single placeholder row (adapter_no_content) takes position 1. The entry's isPlaying flag is its
 * play state: pause icon while true.
 */
public class SajiaoPkDetailAdapter extends RecyclerView.Adapter {
    /**
     * Row types: the entry at position 0, then either comment rows or a single placeholder.
     */
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_NO_COMMENT = 2;

    private LayoutInflater mLayoutInflater;
    private SajiaoPkInfo info;
    private ArrayList<SajiaoPKCommentInfo> commentInfos;

    public SajiaoPkDetailAdapter(Context context, SajiaoPkInfo info, ArrayList<SajiaoPKCommentInfo> commentInfos) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.info = info;
        this.commentInfos = commentInfos;
    }

    /**
     * A null list and an empty list are treated alike, and both lead to the placeholder row.
     */
    private boolean hasComments() {
        return commentInfos != null && commentInfos.size() > 0;
    }

    @Override
    public int getItemCount() {
        // With 3 comments there are 4 rows (the entry plus 3); with none there are 2 rows, the
        // entry and the placeholder.
        return hasComments() ? commentInfos.size() + 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DETAIL;
        }
        // Every position after 0 shares one type, decided only by whether any comments exist.
        return hasComments() ? TYPE_COMMENT : TYPE_NO_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DETAIL:
                return new DetailViewHolder(mLayoutInflater.inflate(R.layout.adapter_sajiao_pk_detail_top, parent, false));
            case TYPE_COMMENT:
                return new CommentViewHolder(mLayoutInflater.inflate(R.layout.adapter_sajiao_pk_detail_comment, parent, false));
            // Reached for TYPE_NO_COMMENT.
            default:
                return new NoContentViewHolder(mLayoutInflater.inflate(R.layout.adapter_no_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detail = (DetailViewHolder) holder;
            bindUser(info.getUser(), detail.avatar, detail.nickName, position);
            // Both branches set visibility, so a rebind after notifyItemChanged reflects the
            // current title in either direction.
            if (TextUtils.isEmpty(info.getTitle())) {
                detail.title.setVisibility(View.GONE);
            } else {
                detail.title.setVisibility(View.VISIBLE);
                detail.title.setText(info.getTitle());
            }
            detail.date.setText(info.getCreatedAt());
            // Same count the list screen shows as 播放.
            detail.playNumber.setText("播放:" + info.getZanNumber());
            detail.commentNumber.setText("评论:" + info.getCommentNumber());
            // The icon is always derived from the flag at bind time. The click handler only
            // changes the flag and asks for a rebind.
            detail.play.setImageResource(info.isPlaying ? R.mipmap.pause : R.mipmap.play);
            detail.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Player is a process-wide singleton, also driven by ShengyingAdapter, so both
                    // screens share the same playback.
                    Player player = Player.getInstance();
                    if (info.isPlaying) {
                        // A second tap pauses.
                        info.isPlaying = false;
                        player.pause();
                        notifyItemChanged(0);
                        return;
                    }
                    // With no sound URL the tap does nothing, and the flag and icon stay as they
                    // were.
                    if (info.getShengyingPath() == null || info.getShengyingPath().getUrl() == null) {
                        return;
                    }
                    // The flag is flipped and row 0 redrawn before playUrl, so the pause icon
                    // shows while the sound is still loading.
                    info.isPlaying = true;
                    notifyItemChanged(0);
                    // Set before playing, so a failure reported while starting also resets the icon.
                    player.setOnCompelete(new OnCompeleteListener() {
                        @Override
                        public void onCompelete() {
                            // Completion clears the flag and redraws only row 0, since only the
                            // entry has a play button.
                            info.isPlaying = false;
                            notifyItemChanged(0);
                        }
                    });
                    player.playUrl(info.getShengyingPath().getUrl());
                }
            });
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder comment = (CommentViewHolder) holder;
            // Position 1 reads comment index 0, because the entry occupies position 0.
            SajiaoPKCommentInfo commentInfo = commentInfos.get(position - 1);
            bindUser(commentInfo.getUser(), comment.avatar, comment.nickName, position);
            comment.title.setText(commentInfo.getTitle());
            comment.date.setText(commentInfo.getCreatedAt());
        }
    }

    /**
     * Round avatar, or the local circle avatar when there is none; nickname, or else username.
     */
    private void bindUser(SajiaoUser user, ImageView avatar, TextView name, int position) {
        // Each link of the chain is null-checked, so a user, path or URL that is missing falls
        // back to the bundled circle avatar.
        if (user != null && user.getAvatarPath() != null && user.getAvatarPath().getUrl() != null) {
            ImageLoader.getInstance().displayImage(user.getAvatarPath().getUrl(),
                    new ImageViewAware(avatar, false), AppUtils.getOptionsWithRound(position));
        } else {
            avatar.setImageResource(R.mipmap.nv_circle_avatar);
        }
        // A null user blanks the name, so a recycled row does not keep the previous name.
        if (user == null) {
            name.setText("");
        } else if (!TextUtils.isEmpty(user.getNickName())) {
            name.setText(user.getNickName());
        } else {
            name.setText(user.getUsername());
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        DetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.pk_detail_avatar)
        ImageView avatar;
        @BindView(R.id.pk_detail_nickname)
        TextView nickName;
        @BindView(R.id.pk_detail_title)
        TextView title;
        @BindView(R.id.pk_detail_date)
        TextView date;
        @BindView(R.id.pk_detail_play_number)
        TextView playNumber;
        @BindView(R.id.pk_detail_comment_number)
        TextView commentNumber;
        @BindView(R.id.pk_detail_play)
        ImageView play;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.pk_comment_avatar)
        ImageView avatar;
        @BindView(R.id.pk_comment_nickname)
        TextView nickName;
        @BindView(R.id.pk_comment_title)
        TextView title;
        @BindView(R.id.pk_comment_date)
        TextView date;
    }

    /**
     * Binds nothing, because the placeholder layout has no dynamic content.
     */
    public static class NoContentViewHolder extends RecyclerView.ViewHolder {
        NoContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
