/*
 * Shows a two-column grid of approved Shengying records from Bmob for one category, loaded in
 * pages of 10 as the user scrolls toward the end. initView sets up the adapter over infos, picks
 * the bar title from the "category" extra and loads the first page. The scroll listener and
 * initData share the isLoadingMore flag, so paging waits for the previous answer. onStop clears
 * every row's playing flag and pauses the Player.
 */
package com.seldano.meinvsajiao.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.adapter.ShengyingAdapter;
import com.seldano.meinvsajiao.bean.Shengying;
import com.seldano.meinvsajiao.util.Player;

import java.util.ArrayList;
import java.util.List;

public class ShengyingActivity extends BaseActivity
{


    /**
     * Built in initView over infos. Later pages are appended to infos and then
     * notifyDataSetChanged is called.
     */
    ShengyingAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * When true, the next near-end downward scroll may start a page request. It starts true.
     */
    private boolean isLoadingMore = true;

    private String title = "";

    /**
     * Read from the intent. A missing extra is null, which falls through to the animal title.
     */
    private String category = "";

    /**
     * Every fetched page is appended here in order.
     */
    private ArrayList<Shengying> infos = new ArrayList<>();


    @Override
    public boolean isProgress()
    {
        return true;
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
        return R.layout.activity_shengying;
    }

    @Override
    public void initView()
    {
        showProgress();
        // Two columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShengyingAdapter(this, infos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();
                // Example: with 10 items (positions 0–9), a downward scroll whose last visible
                // position is 7 or more asks for more. Upward scrolls (dy <= 0) never do.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0)
                {
                    // Only one page request runs at a time. The flag is cleared here and set again
                    // when a full page of 10 comes back or the request fails, so a short page stops
                    // further paging.
                    if (isLoadingMore)
                    {
                        isLoadingMore = false;
                        //加载更多
                        Log.d("ShengyingActivity", "loading more....");

                        // The current item count is the skip offset, e.g. 20 after two full pages,
                        // so the query starts with the 21st record.
                        initData(totalItemCount);
                    }

                }
            }
        });


        category = getIntent().getStringExtra("category");

        // "nv" gives the female-voice title and "nan" the male-voice title. Any other value, null
        // included, gives the animal-sound title.
        if ("nv".equals(category))
        {
            title = "女声";
        } else if ("nan".equals(category))
        {
            title = "男声";
        } else
        {
            title = "动物声";
        }

        // First page, nothing skipped.
        initData(0);
    }

    /**
     * Fetches up to 10 records with isOk true and the current category, skipping skip records. On
     * success it resets each record's playing flag, appends the records and refreshes the grid.
     * The progress indicator is hidden whether the request succeeds or fails.
     */
    void initData(final int skip)
    {

        BmobQuery<Shengying> query = new BmobQuery<>();
        query.addWhereEqualTo("isOk", true);
        query.addWhereEqualTo("category", category);
        query.setLimit(10);
        query.setSkip(skip);
        // Ascending creation order: records added later sort last, so offsets already paged past
        // stay the same.
        query.order("createdAt");

        query.findObjects(new FindListener<Shengying>()
        {
            @Override
            public void done(List<Shengying> list, BmobException e)
            {
                if (e == null)
                {
                    if (list.size() >= 10)
                    {
                        isLoadingMore = true;
                    } else
                    {
                        isLoadingMore = false;
                    }

                    for (Shengying temp : list)
                    {
                        // No freshly loaded row starts out marked as playing.
                        temp.isPlaying = false;
                    }
                    infos.addAll(list);
                    adapter.notifyDataSetChanged();
                } else
                {
                    // A failed page can be asked for again by the next scroll.
                    isLoadingMore = true;
                }

                // Runs on both branches, so the progress shown in initView always goes away once
                // the first answer arrives.
                hideProgress();

            }
        });
    }


    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }

    /**
     * activity退出后暂停播放
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // Clears the playing mark on every loaded row so that none shows as playing once the
        // screen stops, then pauses the Player instance.
        for (Shengying temp : infos)
        {
            temp.isPlaying = false;
        }
        adapter.notifyDataSetChanged();
        Player.getInstance().pause();
    }
}
