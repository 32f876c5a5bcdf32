/*
 * Backs a RecyclerView with one header row followed by one row per news item: getItemViewType
 * picks the type from the position alone, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either rebuilds the header or fills a news row. Banner taps and news taps both
 * go through openDetail, which starts BannerDetailActivity with "path" and "title" extras. Channel
 * taps start ShengyingActivity with a "category" extra. The stored context serves both for
 * inflating and for starting activities.
 */
package com.seldano.meinvsajiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.activity.BannerDetailActivity;
import com.seldano.meinvsajiao.activity.ShengyingActivity;
import com.seldano.meinvsajiao.bean.Banner;
import com.seldano.meinvsajiao.bean.News;
import com.seldano.meinvsajiao.util.AppUtils;
import com.seldano.meinvsajiao.util.GlideImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

/**
 * Channel page. Position 0 is the header (banner carousel and the three sound channels), positions
 * 1..n are the news items, shifted by one. Both lists are the caller's own, filled in place; after
 * notifyDataSetChanged the header is bound again, so the carousel picks up banners loaded later.
 */
public class PingdaoAdapter extends RecyclerView.Adapter {
    /**
     * Only position 0 gets TYPE_HEADER; every other position is TYPE_NEWS.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NEWS = 1;

    private LayoutInflater mLayoutInflater;
    private Context context;
    private ArrayList<Banner> banners;
    private ArrayList<News> news;

    public PingdaoAdapter(Context context, ArrayList<Banner> banners, ArrayList<News> news) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.banners = banners;
        this.news = news;
    }

    @Override
    public int getItemCount() {
        // The header row is counted even when news is null or empty, so the carousel and channels
        // always appear; for example, 5 news items give 6 rows.
        return 1 + (news == null ? 0 : news.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_NEWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.adapter_pingdao_header, parent, false));
        }
        return new NewsViewHolder(mLayoutInflater.inflate(R.layout.adapter_pingdao_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type chosen for the position.
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else {
            // The header occupies position 0, so row position 1 reads news index 0; with 3 items,
            // positions 1..3 read indices 0..2.
            final News item = news.get(position - 1);
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            String url = item.getThumbImagePath() == null ? null : item.getThumbImagePath().getUrl();
            // A news item with no thumbnail path passes a null URL to the loader.
            ImageLoader.getInstance().displayImage(url,
                    new ImageViewAware(newsViewHolder.thumb, false), AppUtils.getOptions(position));
            newsViewHolder.title.setText(item.getTitle());
            newsViewHolder.number.setText("阅读:" + item.getYueduNumber() + "  赞:" + item.getZanNumber());
            // The listener is set again on every bind and captures this row's item, so a recycled
            // row opens the item it currently shows.
            newsViewHolder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(item.getDetailPath(), item.getTitle());
                }
            });
        }
    }

    /**
     * Runs on every header bind and rebuilds the image list from the current banners, so banners
     * must be non-null by the first bind.
     */
    private void bindHeader(HeaderViewHolder header) {
        // The loader expects String paths, so the carousel gets the banners' image URLs.
        ArrayList<String> images = new ArrayList<>();
        for (Banner banner : banners) {
            // A banner with no image path still adds a null entry, keeping the image indices
            // aligned with banners so OnBannerClick's position can index banners directly.
            images.add(banner.getBannerImagePath() == null ? null : banner.getBannerImagePath().getUrl());
        }
        header.banner.setImageLoader(new GlideImageLoaderUtil())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position is range-checked against banners because the list is filled
                        // in place and may have changed since the images were handed to the
                        // carousel.
                        if (position >= 0 && position < banners.size()) {
                            Banner banner = banners.get(position);
                            openDetail(banner.getDetailPath(), banner.getTitle());
                        }
                    }
                })
                .setImages(images)
                .start();

        // Each bind creates fresh listeners; these category strings are exactly what
        // ShengyingActivity receives as its "category" extra.
        header.channelNv.setOnClickListener(new ChannelClick("nv"));
        header.channelNan.setOnClickListener(new ChannelClick("nan"));
        header.channelDongwu.setOnClickListener(new ChannelClick("dongwu"));
    }

    /**
     * Shared by banner and news taps. The receiving screen reads the "path" and "title" extras.
     */
    private void openDetail(String path, String title) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens the sound list of one category: "nv" (女声), "nan" (男声) or "dongwu" (动物声).
     */
    private class ChannelClick implements View.OnClickListener {
        private final String category;

        ChannelClick(String category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ShengyingActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.pingdao_banner)
        com.youth.banner.Banner banner;
        @BindView(R.id.channel_nv)
        TextView channelNv;
        @BindView(R.id.channel_nan)
        TextView channelNan;
        @BindView(R.id.channel_dongwu)
        TextView channelDongwu;
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.news_all)
        RelativeLayout all;
        @BindView(R.id.news_thumb)
        ImageView thumb;
        @BindView(R.id.news_title)
        TextView title;
        @BindView(R.id.news_number)
        TextView number;
    }
}
