/*
 * Binds one grid cell per Shengying: image, title, play count and play/pause icon. A tap on the
 * cell opens ShengyingDetailActivity with the object as extra "info". The play button finds its
 * item through the position stored in the view's tag, marks only that item as playing, and raises
 * its play count both locally and on the Bmob server. It then redraws every cell and starts the
 * shared Player on the sound URL. The completion callback clears every flag, and each change is
 * followed by notifyDataSetChanged so all icons match the flags.
 */
package com.seldano.meinvsajiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.activity.ShengyingDetailActivity;
import com.seldano.meinvsajiao.bean.Shengying;
import com.seldano.meinvsajiao.imp.OnCompeleteListener;
import com.seldano.meinvsajiao.util.AppUtils;
import com.seldano.meinvsajiao.util.Player;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * Grid cells of Shengying. At most one cell is playing at a time: its isPlaying flag is true and it
 * shows the pause icon. The list is the caller's own and is filled in place.
 */
public class ShengyingAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<Shengying> infos;
    private Context context;

    public ShengyingAdapter(Context context, ArrayList<Shengying> infos) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.infos = infos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(mLayoutInflater.inflate(R.layout.adapter_shengying, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        // Final so the detail click listener below can capture the item bound to this cell.
        final Shengying info = infos.get(position);

        // A missing image path hands a null URL to the loader.
        String image = info.getImagePath() == null ? null : info.getImagePath().getUrl();
        ImageLoader.getInstance().displayImage(image,
                new ImageViewAware(gridViewHolder.image, false), AppUtils.getOptions(position));
        gridViewHolder.title.setText(info.getTitle());
        gridViewHolder.playNumber.setText("播放:" + info.getPlayNumber());
        gridViewHolder.play.setImageResource(info.isPlaying ? R.mipmap.pause : R.mipmap.play);

        // The tag is rewritten on every bind, so after recycling the handler still resolves the
        // index of the item this cell now shows.
        gridViewHolder.play.setTag(position);
        gridViewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds a boxed Integer set at bind time, unboxed here.
                int current = (int) view.getTag();
                Shengying temp = infos.get(current);
                Player player = Player.getInstance();
                // A second tap on the playing cell pauses it.
                if (temp.isPlaying) {
                    // Pausing clears only this cell's flag, and the redraw turns its icon back to
                    // play.
                    temp.isPlaying = false;
                    player.pause();
                    notifyDataSetChanged();
                    return;
                }
                final String url = temp.getShengyingPath() == null ? null : temp.getShengyingPath().getUrl();
                // A cell with no sound URL ignores the tap and leaves every flag unchanged.
                if (url == null) {
                    return;
                }
                // Sets the tapped index true and every other index false. For example, tapping
                // index 2 of 5 leaves only infos[2] playing, and the earlier playing cell's icon
                // returns to play on the redraw.
                for (int i = 0; i < infos.size(); i++) {
                    infos.get(i).isPlaying = i == current;
                }
                // Counted once locally for display; the server adds 1 to playNumber.
                temp.setPlayNumber(temp.getPlayNumber() + 1);
                temp.increment("playNumber");
                // The server result is only logged; if it fails, the local count stays one higher
                // than the stored one.
                temp.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            Log.d("ShengyingAdapter", "ok");
                        } else {
                            Log.d("ShengyingAdapter", e.toString());
                        }
                    }
                });
                // All cells are redrawn before playback starts, so the icons switch immediately.
                notifyDataSetChanged();
                // Set before playing, so a failure reported while starting also resets the icons.
                player.setOnCompelete(new OnCompeleteListener() {
                    @Override
                    public void onCompelete() {
                        // On completion every flag is cleared, not just the tapped one, which also
                        // covers a cell whose flag was set by a later tap.
                        for (Shengying shengying : infos) {
                            shengying.isPlaying = false;
                        }
                        notifyDataSetChanged();
                    }
                });
                player.playUrl(url);
            }
        });

        gridViewHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShengyingDetailActivity.class);
                intent.putExtra("info", info);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return infos == null ? 0 : infos.size();
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.shengying_all)
        RelativeLayout all;
        @BindView(R.id.shengying_image)
        ImageView image;
        @BindView(R.id.shengying_play)
        ImageView play;
        @BindView(R.id.shengying_title)
        TextView title;
        @BindView(R.id.shengying_play_number)
        TextView playNumber;
    }
}
