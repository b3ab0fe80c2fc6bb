/*
 * Shows the championship spectator screen in one of three layouts: a two-column grid of watchable
 * matches, a single big card for the final, or an empty state during group steps. When attached to
 * the window, it registers for EventBus, asks ChampionWatchManager for the watch result and picks
 * the layout from the race step. Outside group steps it then polls the listed races' watch states
 * every five seconds while attached. Each polled answer or pushed ChampionWatchState event is
 * merged into the stored result, which is re-sorted and redrawn. Polling stops on hide, on detach
 * from the container and on detach from the window.
 */
package com.talvavia.snake.module.championsrace.spectator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.event.ChampionWatchState;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchListModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchResultModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchStateModel;
import com.talvavia.snake.module.championsrace.spectator.adapter.ChampionWatchListAdapter;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpectatorFragment extends FragmentLayoutBase {

    private AutoGifImageView titleGif;
    private RecyclerView contentList;
    private LinearLayout emptyLayout;
    private ImageView backIcon;
    private RelativeLayout finalRaceLayout;
    private RelativeLayout finalRaceContentLayout;
    private TextView matchTimeText;

    private ChampionWatchListAdapter spectatorAdapter;
    private boolean itemDecorationAdded = false;

    private ChampionWatchListAdapter.ChampionWatchItemHolder finalRaceHolder;
    /**
     * Race info is read once, when the fragment is built. Its step decides the layout and how
     * state updates are shown.
     */
    private ChampionRaceInfo raceInfo = ChampionRaceManager.getRaceInfo();
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. startRefresh only starts polling
     * while this flag is set.
     */
    private boolean attached = false;
    /**
     * The handler uses the main looper, so each poll, and the redraw it leads to, starts on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls now, then posts itself again for 5000 ms later, whatever the poll's outcome. A failed
     * request is simply tried again on the next tick.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestWatchStates();
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * Builds the fragment and hands it to FragmentUtil for display. The views are inflated in the
     * constructor, before any data arrives.
     */
    public static void show(Context context) {
        SpectatorFragment fragment = new SpectatorFragment(context);
        FragmentUtil.showFragment(context, fragment);
    }


    public SpectatorFragment(@NonNull Context context) {
        super(context);
        initViews();
        initTitle();
    }

    /**
     * Only rebinds when showFinalMatch has already created the big holder. Otherwise the update is
     * dropped.
     */
    private void showFinalRace(ChampionWatchListModel model) {
        if (finalRaceHolder != null) {
            finalRaceHolder.bind(getContext(), model);
        }
    }

    private void showWatchList(ChampionWatchResultModel model) {
        contentList.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        finalRaceLayout.setVisibility(GONE);
        matchTimeText.setText(model.desc);
        // The adapter is created for the list of the current result; later updates reach the
        // screen through notifyDataSetChanged on that same list.
        spectatorAdapter = new ChampionWatchListAdapter(getContext(), model.championWatchListModels);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration is added only once, so calling this again does not stack the spacing.
        if (!itemDecorationAdded) {
            contentList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(20.0F), DensityUtil.dpToPx(18.0F)));
            itemDecorationAdded = true;
        }
        contentList.setAdapter(spectatorAdapter);
    }

    /**
     * Merges a state answer into the manager's stored result in place. Each listed match whose
     * groupId equals a state's raceId takes that state's watchNum, and also its state when the
     * state differs. Nothing happens if no result is stored yet.
     */
    private void applyWatchStates(ChampionWatchStateModel watchStateModel) {
        if (ChampionWatchManager.getInstance().getWatchResult() != null) {
            ChampionWatchResultModel watchResultModel = ChampionWatchManager.getInstance().getWatchResult();

            boolean needSort = false;

            //更新观战比赛列表数据
            for (ChampionWatchListModel championWatchListModel : watchResultModel.championWatchListModels) {
                for (ChampionWatchStateModel.WatchState watchState : watchStateModel.watchStates) {
                    if (championWatchListModel.groupId == watchState.raceId) {
                        if (watchState.state != championWatchListModel.state) {
                            needSort = true;
                            championWatchListModel.state = watchState.state;
                        }
                        championWatchListModel.watchNum = watchState.watchNum;
                        break;
                    }
                }
            }

            //根据state 状态值排序
            if (needSort) {
                // Matches with state 2 go first, and all other states compare equal.
                // Collections.sort is stable, so states [1, 2, 3, 2] become [2, 2, 1, 3], with the
                // earlier order kept within each band.
                Collections.sort(watchResultModel.championWatchListModels, new Comparator<ChampionWatchListModel>() {
                    @Override
                    public int compare(ChampionWatchListModel o1, ChampionWatchListModel o2) {
                        int state1 = o1.state == 2 ? 100 : 0;
                        int state2 = o2.state == 2 ? 100 : 0;
                        return state1 == state2 ? 0 : (state1 < state2 ? 1 : -1);
                    }
                });
            }

            // In the final step only the first entry is shown, in the big holder. An empty list
            // shows nothing.
            if (raceInfo.step == 8) {
                if (watchResultModel.championWatchListModels.size() > 0) {
                    showFinalRace(watchResultModel.championWatchListModels.get(0));
                }
            } else {
                if (spectatorAdapter != null) {
                    spectatorAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.champion_spectator_view, this);
        titleGif = findViewById(R.id.spectator_title_iv);
        contentList = findViewById(R.id.spectator_content_rv);
        emptyLayout = findViewById(R.id.spectator_empty_lay);
        backIcon = findViewById(R.id.spectator_back_iv);
        finalRaceLayout = findViewById(R.id.spectator_final_race_lay);
        finalRaceContentLayout = findViewById(R.id.spectator_final_race_content_lay);
        matchTimeText = findViewById(R.id.spectator_match_time_tv);
        backIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
            }
        });
    }

    private void initTitle() {
        // The address of the title animation comes from the race config and is loaded once, at
        // construction.
        titleGif.loadGif(ConfigManager.getInstance().getRaceConfig().race_title);
    }

    private void showEmpty() {
        contentList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        finalRaceLayout.setVisibility(GONE);
    }

    //轮询各场比赛的观战状态
    private void requestWatchStates() {
        ChampionWatchResultModel watchResult = ChampionWatchManager.getInstance().getWatchResult();
        // Nothing is polled before a result is stored, or when the result lists no matches.
        if (watchResult == null || watchResult.championWatchListModels.size() == 0) {
            return;
        }
        // Each listed match's groupId is sent as a race id. applyWatchStates matches the answers
        // back by the same value.
        List<Integer> raceIds = new ArrayList<>();
        for (ChampionWatchListModel championWatchListModel : watchResult.championWatchListModels) {
            raceIds.add(championWatchListModel.groupId);
        }
        ChampionApi.getWatchListState(raceIds, new PidCallbackManager.Callback<ChampionWatchStateModel>() {

            @Override
            public void onSuccess(ChampionWatchStateModel model) {
                applyWatchStates(model);
            }


            @Override
            public void onFail(TCPError error) {
            }
        });
    }

    @Override
    public void onShow(FragmentContainer fc) {
        super.onShow(fc);
        // Showing the fragment again restarts polling. startRefresh keeps polling off while the
        // fragment is not attached to the window.
        startRefresh();
    }

    /**
     * Switches to the final-match card and fills it from the model. descText goes into the time
     * label inside the big card, and the top time label is hidden.
     */
    public void showFinalMatch(ChampionWatchListModel model, String descText) {
        contentList.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        matchTimeText.setVisibility(GONE);
        finalRaceLayout.setVisibility(VISIBLE);
        // With a non-null root, inflate returns the root, so v is finalRaceContentLayout. The big
        // item is inflated only once, and the holder stays bound to it.
        if (finalRaceHolder == null) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.champion_watch_list_big_item, finalRaceContentLayout);
            finalRaceHolder = new ChampionWatchListAdapter.ChampionWatchItemHolder(v);
        }
        finalRaceHolder.bind(getContext(), model);
        // This label sits inside the big card, so it only exists after the inflate above.
        TextView descTextView = finalRaceContentLayout.findViewById(R.id.spectator_final_match_time_tv);
        descTextView.setText(descText);
    }


    public void startRefresh() {
        // Removing any pending run first keeps a single polling loop, even when onShow and the
        // result callback both start it.
        stopRefresh();
        if (attached) {
            handler.post(refreshRunnable);
        }
    }

    @Override
    public void onDetach(FragmentContainer fc) {
        super.onDetach(fc);
        stopRefresh();
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onHide(FragmentContainer fc) {
        super.onHide(fc);
        stopRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh result is requested on each attach. The callback picks the layout from the step
        // held in raceInfo.
        ChampionWatchManager.getInstance().requestWatchResult(new BaseHandler.ResultCallback<ChampionWatchResultModel>() {
            @Override
            public void onSuccess(ChampionWatchResultModel result, String msg) {
                if (result != null) {
                    // Group steps show the empty state and start no polling.
                    if (ChampionWatchManager.getInstance().isGroupStep(raceInfo.step)) {
                        showEmpty();
                    } else {
                        // A final with no matches falls through to the grid.
                        if (ChampionWatchManager.getInstance().isFinalStep(raceInfo.step) && result.championWatchListModels.size() > 0) {
                            showFinalMatch(result.championWatchListModels.get(0), result.desc);
                        } else {
                            showWatchList(result);
                        }
                        startRefresh();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Polling is stopped on each way out: on hide, on container detach and here on window
        // detach.
        stopRefresh();
    }

    /**
     * Pushed watch states are merged like polled ones: the final-race holder or the grid list is
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceInfoUpdate(ChampionWatchState event) {
        final ChampionWatchStateModel needChangeSquad = event.state;
        // EventBus delivers this on the main thread, and only while the fragment is registered,
        // between window attach and detach.
        applyWatchStates(needChangeSquad);
    }
}
