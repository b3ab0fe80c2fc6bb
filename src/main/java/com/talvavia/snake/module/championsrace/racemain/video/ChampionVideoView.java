/*
 * Video tab: each time it is shown, it asks the shared ChampionVideoCache for results and then
 * shows either a three-column grid or an empty-state layout. The cache may answer from memory
 * within its 30-second window, so repeated tab switches do not always reach the network. An error
 * only produces a toast and leaves the current list or empty state as it was.
 */
package com.talvavia.snake.module.championsrace.racemain.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoResultModel;
import com.talvavia.snake.module.championsrace.racemain.video.adapter.ChampionVideoAdapter;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionVideoView extends TabContentBaseView {

    private RecyclerView videoList;
    private LinearLayout emptyLayout;
    private ChampionVideoAdapter adapter;
    // 视频列表缓存
    private ChampionVideoCache cache = ChampionVideoCache.getInstance();
    /**
     * Kept across updates so the same decoration can be removed and added again instead of
     * stacking copies.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public ChampionVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated into this view, so the lookups below find this tab's children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.champion_video_view, this);
        emptyLayout = (LinearLayout) findViewById(R.id.video_empty_lay);
        videoList = (RecyclerView) findViewById(R.id.champion_video_rv);
    }

    /**
     * Only the success path redraws, and updateList reads from the cache rather than the model
     * passed to the callback.
     */
    private void loadVideoResults() {
        cache.fetchVideoResults(new BaseHandler.ResultCallback<ChampionVideoResultModel>() {
            @Override
            public void onSuccess(ChampionVideoResultModel model, String msg) {
                updateList();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    private void updateList() {
        // The cached result or its video list may be missing; both are treated as an empty list.
        if (cache.getCachedResult() != null
                && cache.getCachedResult().championVideoListModels != null
                && cache.getCachedResult().championVideoListModels.size() > 0) {
            videoList.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            // The adapter is created once and reused on later updates.
            if (adapter == null) {
                adapter = new ChampionVideoAdapter(getContext());
            }
            // A new three-column grid manager is set on every update.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            videoList.setLayoutManager(manager);

            if (itemDecoration == null) {
                // Spacing is converted from 10 dp and 14 dp to pixels only once, when the
                // decoration is first needed.
                int leftMargin = DensityUtil.dpToPx(10.0F);
                int topMargin = DensityUtil.dpToPx(14.0F);
                itemDecoration = new SpaceItemDecoration(0, leftMargin, topMargin);
            }

            // Removing before adding keeps exactly one spacing decoration, however many times
            // updateList runs.
            videoList.removeItemDecoration(itemDecoration);
            videoList.addItemDecoration(itemDecoration);
            videoList.setAdapter(adapter);
        } else {
            videoList.setVisibility(GONE);
            emptyLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        loadVideoResults();
    }
}
