/*
 * Hosts the champion race detail screen and makes sure its data is loaded before it appears. open
 * queues a LoadRaceRunnable until the race is loaded, and fetchRaceInfo then requests the
 * enter-race info. Both of that request's callbacks run a ShowRaceRunnable, whose showIfDataReady
 * either shows this view or a failure toast. Once built, the view leaves all layout to
 * RaceDetailController. It requests both race infos again when shown or paused, and refreshes the
 * controller on each race change event while attached.
 */
package com.talvavia.snake.module.championsrace.racedetail;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.event.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceDetailView extends FragmentLayoutBase {

    private RaceDetailController presenter;

    public RaceDetailView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.champion_race_detail_layout, this);
        // refresh runs at once so the first frame already shows the current stage, without waiting
        // for a change event.
        presenter = new RaceDetailController(this);
        presenter.refresh();
    }

    public static void open(Context context) {
        ChampionRaceManager.getInstance().runAfterRaceLoaded(LoadRaceRunnable.create(context));
    }

    static void fetchRaceInfo(Context context) {
        Runnable onLoaded = ShowRaceRunnable.create(context);
        ChampionRaceManager.getInstance().resetEnterTime();
        ChampionRaceManager.getInstance().requestEnterRaceInfo(new BaseHandler.ResultCallback<ChampionEnterRaceInfo>() {
            @Override
            public void onSuccess(ChampionEnterRaceInfo param, String msg) {
                // Success and error run the same step, so whether the screen opens rests on the
                // validity check in showIfDataReady, not on which callback fired.
                onLoaded.run();
            }
            @Override
            public void onError(String msg) {
                onLoaded.run();
            }
        });
    }

    static void showIfDataReady(Context context) {
        // Both the race info and the enter-race info must report valid data. Otherwise nothing is
        // shown and a toast reads "failed to get <race name> race info".
        if (ChampionRaceManager.getRaceInfo().isValidData() && ChampionRaceManager.getEnterRaceInfo().isValidData()) {
            FragmentUtil.showFragment(context, new RaceDetailView(context));
        } else {
            ToastUtil.show(String.format("获取%s比赛信息失败", ChampionRaceManager.getRaceName()));
        }
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
        // Both requests are sent with a null callback, unlike fetchRaceInfo, so nothing here waits
        // on their results.
        ChampionRaceManager.getInstance().requestRaceInfo(null);
        ChampionRaceManager.getInstance().requestEnterRaceInfo(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ChampionRaceManager.getInstance().requestRaceInfo(null);
        ChampionRaceManager.getInstance().requestEnterRaceInfo(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events are only delivered while
        // the view is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionEnterRaceChangeEvent(ChampionEnterRaceChangeEvent enterRaceEvent) {
        // Delivered on the main thread, so refresh can update views directly.
        presenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent raceEvent) {
        presenter.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
