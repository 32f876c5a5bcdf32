/*
 * Channel screen that shows Bmob banners and news in one RecyclerView. initView gives
 * PingdaoAdapter the two lists owned by this activity and then starts both queries at the same
 * time. Each callback appends its results to its list in place and notifies the adapter. Both
 * callbacks call hideProgress whether they succeed or fail, so the spinner disappears when the
 * first query completes.
 */
package com.seldano.meinvsajiao.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.adapter.PingdaoAdapter;
import com.seldano.meinvsajiao.bean.Banner;
import com.seldano.meinvsajiao.bean.News;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class PingDaoActivity extends BaseActivity {
    /**
     * These exact list instances are shared with the adapter, so they must be changed in place and
     * not replaced.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    private ArrayList<News> news = new ArrayList<>();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private PingdaoAdapter adapter;

    @Override
    public boolean isProgress() {
        return true;
    }

    @Override
    public String getBarTitle() {
        return "频道";
    }

    @Override
    public boolean isback() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public int getDrawableId() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pingdao;
    }

    @Override
    public void initView() {
        // Shown before the queries start; either callback hides it.
        showProgress();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PingdaoAdapter(this, banners, news);
        recyclerView.setAdapter(adapter);
        initBanner();
        initNews();
    }

    @Override
    public void onClick(View view) {

    }

    private void initBanner() {
        BmobQuery<Banner> bannerBmobQuery = new BmobQuery<>();
        // Returns the newest banners first, only those with isOk set to true, and at most 4 of
        // them.
        bannerBmobQuery.order("-createdAt");
        bannerBmobQuery.addWhereEqualTo("isOk", true);
        bannerBmobQuery.setLimit(4);
        bannerBmobQuery.findObjects(new FindListener<Banner>() {
            @Override
            public void done(List<Banner> list, BmobException e) {
                if (e == null) {
                    // Appends rather than replaces, so the adapter's list grows with each
                    // successful result.
                    banners.addAll(list);
                    adapter.notifyDataSetChanged();
                    Logger.d(list);
                } else {
                    Logger.d(e);
                }
                // Called on both success and error so that a failed query doesn't leave the
                // spinner showing.
                hideProgress();
            }
        });
    }

    private void initNews() {
        BmobQuery<News> newsBmobQuery = new BmobQuery<>();
        // Returns the newest news first, filtered by isOk and limited to 6 items.
        newsBmobQuery.order("-createdAt");
        newsBmobQuery.addWhereEqualTo("isOk", true);
        newsBmobQuery.setLimit(6);
        newsBmobQuery.findObjects(new FindListener<News>() {
            @Override
            public void done(List<News> list, BmobException e) {
                if (e == null) {
                    news.addAll(list);
                    adapter.notifyDataSetChanged();
                    Logger.d(list);
                } else {
                    Logger.d(e);
                }
                hideProgress();
            }
        });
    }
}
