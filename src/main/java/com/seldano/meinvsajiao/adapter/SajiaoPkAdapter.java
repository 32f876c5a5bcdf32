/*
 * Shows a list of SajiaoPkInfo recordings as RecyclerView rows with avatar, nickname, title, date
 * and counts, and lets the user play one recording at a time through the shared Player. The
 * isPlaying flag on each item is the shared state. A play tap sets it on the tapped item only and
 * redraws every row, and the Player's completion listener clears all the flags again. While its
 * flag is set, a row runs the avatar animation and shows the pause icon. Tapping the rest of a row
 * opens SajiaoPKDetailActivity with that item.
 */
package com.seldano.meinvsajiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.activity.SajiaoPKDetailActivity;
import com.seldano.meinvsajiao.bean.SajiaoPkInfo;
import com.seldano.meinvsajiao.bean.SajiaoUser;
import com.seldano.meinvsajiao.imp.OnCompeleteListener;
import com.seldano.meinvsajiao.util.AppUtils;
import com.seldano.meinvsajiao.util.Player;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class SajiaoPkAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    /**
     * The backing list is held by reference. addItem and play taps change it in place, and
     * getItemCount reads its size.
     */
    private ArrayList<SajiaoPkInfo> infos;
    private Context context;
    /**
     * This single Animation object is shared by every row whose item is playing. A tap marks only
     * one item as playing.
     */
    private Animation imageoperatingAnim;

    public SajiaoPkAdapter(Context context, ArrayList<SajiaoPkInfo> infos) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.infos = infos;
        this.context = context;
        initAnimation();
    }

    /**
     * Index of the last item tapped to play, read from the button tag. It is -1 until the first
     * tap.
     */
    private int currentPlayingPosition = -1;
    private int lastPlayingPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GridViewHolder(mLayoutInflater.inflate(
                R.layout.adapter_sajiao_pk, parent, false));
    }

    /**
     * Inserts at position, then rebinds every row from there to the end, because the positions
     * captured in those rows' listeners shift by one. Example: with 5 items, inserting at 2 gives
     * 6 items and refreshes positions 2 to 5 (start 2, count 6 - 2 = 4).
     */
    public void addItem(int position, SajiaoPkInfo info) {
        infos.add(position, info);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, infos.size() - position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GridViewHolder gridViewHolder = (GridViewHolder) holder;
        final SajiaoPkInfo info = infos.get(position);

        // The URL is loaded only when the user, its avatar file and its URL all exist. In the else
        // branch the default image is set, which also replaces any picture left in a recycled row.
        if (info.getUser() != null && info.getUser().getAvatarPath() != null && info.getUser().getAvatarPath().getUrl() != null)
            ImageLoader.getInstance().displayImage(
                    info.getUser().getAvatarPath().getUrl(),
                    new ImageViewAware(gridViewHolder.avatar,
                            false), AppUtils.getOptionsWithRound(position));
        else {
            gridViewHolder.avatar.setImageResource(R.mipmap.nv_circle_avatar);
        }

        SajiaoUser user = info.getUser();
        // With no user, the nickname view keeps whatever text it had. An empty nickname falls back
        // to the username.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                gridViewHolder.nickName.setText(user.getNickName());
            } else {
                gridViewHolder.nickName.setText(user.getUsername());
            }
        }


        // The duration is set on the shared animation each time before it starts, giving 8000 ms.
        if (info.isPlaying) {
            imageoperatingAnim.setDuration(8000);
            gridViewHolder.avatar.startAnimation(imageoperatingAnim);
            gridViewHolder.pkPlay.setImageResource(R.mipmap.pause);
        } else {
            gridViewHolder.avatar.clearAnimation();
            gridViewHolder.pkPlay.setImageResource(R.mipmap.play);
        }
        if (TextUtils.isEmpty(info.getTitle())) {
            gridViewHolder.pkTitle.setVisibility(View.GONE);
        } else {
            gridViewHolder.pkTitle.setVisibility(View.VISIBLE);
            gridViewHolder.pkTitle.setText(info.getTitle());
        }
        gridViewHolder.pkDate.setText(info.getCreatedAt());

        gridViewHolder.commentNumber.setText("评论:" + String.valueOf(info.getCommentNumber()));
        gridViewHolder.playNumber.setText("播放:" + String.valueOf(info.getZanNumber()));


        // Stores the row position in the tag so the click handler can read back which item was
        // tapped.
        gridViewHolder.pkPlay.setTag(position);
        gridViewHolder.pkPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                ImageView imageView = (ImageView) view;
                currentPlayingPosition = (int) view.getTag();
                // Marks only the tapped item as playing and clears all the others. For example,
                // tapping position 2 of 4 leaves only item 2 true.
                for (int i = 0; i < getItemCount(); i++) {
                    if (i == currentPlayingPosition) {
                        infos.get(i).isPlaying = true;
                    } else {
                        infos.get(i).isPlaying = false;
                    }
                }
                SajiaoPkInfo temp = infos.get(currentPlayingPosition);
                // The local count is raised for immediate display, while increment() asks the
                // server to add 1 to zanNumber, the count shown. update() runs asynchronously, and
                // a failure is only logged, with no rollback of the local value.
                temp.setZanNumber(temp.getZanNumber() + 1);
                temp.increment("zanNumber");
                temp.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            Log.d("SajiaoPkAdapter", "ok");
                        } else {
                            Log.d("SajiaoPkAdapter", e.toString());
                        }
                    }
                });
                // Rebinds all rows so each icon and animation follows the new flags.
                notifyDataSetChanged();
                Player player = Player.getInstance();
                player.playUrl(info.getShengyingPath().getUrl());
                // The completion listener clears every flag and redraws, so all rows return to the
                // play icon.
                player.setOnCompelete(new OnCompeleteListener() {
                    @Override
                    public void onCompelete() {

                        for (SajiaoPkInfo shengyingInfo :
                                infos) {
                            shengyingInfo.isPlaying = false;

                        }
                        notifyDataSetChanged();
                    }
                });

            }
        });

        // Passes the item at the position captured when this row was bound.
        gridViewHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SajiaoPKDetailActivity.class);
                intent.putExtra("info", infos.get(position));
                context.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    /**
     * @Description:RecyclerView的ViewHolder
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind fills the annotated fields below from itemView once, when the holder is
         * created.
         */
        GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.thumb)
        ImageView avatar;
        @BindView(R.id.pk_play)
        ImageView pkPlay;
        @BindView(R.id.thumb_all)
        RelativeLayout thumbAll;
        @BindView(R.id.all)
        RelativeLayout all;
        @BindView(R.id.nickName)
        TextView nickName;
        @BindView(R.id.play_number)
        TextView playNumber;
        @BindView(R.id.comment_number)
        TextView commentNumber;
        @BindView(R.id.pk_title)
        TextView pkTitle;
        @BindView(R.id.date)
        TextView pkDate;


    }

    /**
     * Loads R.anim.tip and gives it a linear interpolator, so it runs at a constant rate.
     */
    private void initAnimation() {
        imageoperatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        imageoperatingAnim.setInterpolator(new LinearInterpolator());

    }

}
