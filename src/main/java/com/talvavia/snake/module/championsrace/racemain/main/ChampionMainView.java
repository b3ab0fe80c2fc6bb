/*
 * Champion race main page. fetchAndShow resets race time, requests race info, and on success or
 * error runs a launcher that calls show. show opens the page only when the cached race info is
 * valid, and toasts otherwise. The page inflates its layout and lets ChampionTabController swap
 * the selected tab's content into a container. It shows a message entry while the user is
 * enrolling without a squad, and loads the title gif from the race config. While attached it
 * listens on EventBus to refresh the message entry and the red dot on the guess tab. Its show,
 * pause and detach callbacks are passed to the controller for the selected tab's content.
 */
package com.talvavia.snake.module.championsrace.racemain.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.championrace.ChampionRaceTabView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewHolder;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.event.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.model.event.race.RaceMsgEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.championsrace.racemain.racecenter.ChampionExplainDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadMsgView;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ChampionMainView extends FragmentLayoutBase {

    public TabHostView tabHost;
    ChampionTabController tabController;

    private AutoGifImageView titleGif;
    private RelativeLayout msgLayout;
    private TextView msgText;
    private View msgRedDot;
    private ImageView questionImg;
    private PressImageView backImg;

    private FrameLayout tabContentContainer;

    public ChampionMainView(@NonNull Context context, int tabIndex) {
        super(context);
        init(tabIndex);
    }

    private void init(int tabIndex) {
        inflate(getContext(), R.layout.champion_race_main_layout, this);
        titleGif = (AutoGifImageView) findViewById(R.id.champion_title_img);
        msgLayout = (RelativeLayout) findViewById(R.id.champion_msg_layout);
        msgText = (TextView) findViewById(R.id.champion_msg_tv);
        msgRedDot = findViewById(R.id.champion_msg_red_dot_view);
        questionImg = (ImageView) findViewById(R.id.champion_question_img);
        backImg = (PressImageView) findViewById(R.id.champion_back_img);

        tabHost = (TabHostView) findViewById(R.id.champion_tab_host);
        tabContentContainer = (FrameLayout) findViewById(R.id.champion_tab_content_container);

        backImg.setOnClickListener(clickListener);
        msgLayout.setOnClickListener(clickListener);
        questionImg.setOnClickListener(clickListener);

        // The controller must exist, with its content listener set, before selectTab runs, because
        // tab selection goes through the controller's listener, which creates the content and
        // passes it to this container.
        tabController = new ChampionTabController(this);
        tabController.setContentListener(new ChampionTabController.TabContentListener() {
            @Override
            public void onContentChanged(TabContentBaseView contentView) {
                // Only the newly selected tab's content view is kept in the container, while the
                // controller keeps the others cached.
                tabContentContainer.removeAllViews();
                tabContentContainer.addView(contentView);
            }
        });

        tabHost.selectTab(tabIndex);
        refreshMsgState();

        titleGif.loadGif(ConfigManager.getInstance().getRaceConfig().race_title);

        // Runs after tabHost and tabContentContainer are bound, since it changes both.
        applyTabMargins();
    }

    /**
     * Both callbacks run the same launcher, so the validity check in show decides whether the page
     * opens. If the request fails, the page still opens when previously cached race info is valid.
     */
    public static void fetchAndShow(final Context context, int tabIndex) {
        final Runnable onLoaded = ChampionMainLauncher.create(context, tabIndex);

        ChampionRaceManager.getInstance().resetRaceTime();
        ChampionRaceManager.getInstance().requestRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
            @Override
            public void onSuccess(ChampionRaceInfo championRaceInfo, String info) {
                onLoaded.run();
            }

            @Override
            public void onError(String errMsg) {
                onLoaded.run();
            }
        });
    }

    static void show(Context context, int tabIndex) {
        // Reads the statically held race info, which the request in fetchAndShow may have just
        // updated.
        if (ChampionRaceManager.getRaceInfo().isValidData()) {
            ChampionMainView view = new ChampionMainView(context, tabIndex);
            FragmentUtil.showFragment(context, view);
        } else {
            ToastUtil.show(String.format("获取%s比赛信息失败", ChampionRaceManager.getRaceName()));
        }
    }

    private void applyTabMargins() {
        // With no notch provider the layout is left unchanged. Otherwise the notch height becomes
        // the tab host's left and right margins and the content container's horizontal padding, so
        // a height of 80 gives 80 on both sides of each.
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        if (notchProvider != null) {
            int h = notchProvider.getNotchHeight();
            FrameLayout.LayoutParams tabHostParams;
            tabHostParams = (FrameLayout.LayoutParams) tabHost.getLayoutParams();
            tabHostParams.leftMargin = h;
            tabHostParams.rightMargin = h;
            tabHost.setLayoutParams(tabHostParams);
            tabContentContainer.setPadding(h, 0, h, 0);
        }
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
        tabController.notifyShown();
        // The request passes a null callback, so this method does not handle its result directly.
        ChampionRaceManager.getInstance().requestRaceInfo(null);
    }

    /**
     * Called for each ChampionRaceChangeEvent. It refreshes the message entry and may turn on the
     * guess tab's red dot.
     */
    public void refresh() {
        refreshMsgState();
        updateRedDot();
    }

    @Override
    public void onDetach(FragmentContainer container) {
        super.onDetach(container);
        // Page detach maps to notifyPaused, which calls the selected content's onDetach.
        tabController.notifyPaused();
    }

    public void updateRedDot() {
        // This only ever shows the dot. It is hidden again by the controller when tab index 2, the
        // guess tab, is selected. The cast expects at least three tab holders whose views are
        // ChampionRaceTabView.
        if (ChampionRaceManager.getInstance().isStepChanged()) {
            List tabViewHolderList = tabHost.getTabViewItems();
            ChampionRaceTabView raceTabView = (ChampionRaceTabView) ((TabViewHolder) tabViewHolderList.get(2)).getView();
            raceTabView.setRedDotVisible(true);
        }
    }

    public void refreshMsgState() {
        ChampionRaceInfo raceInfo = ChampionRaceManager.getRaceInfo();
        // The message entry is visible only during the enroll step for a user without a squad, and
        // its red dot mirrors the unread state.
        if (raceInfo.isEnrollStep() && !raceInfo.hasMySquad()) {
            msgLayout.setVisibility(VISIBLE);
            if (raceInfo.hasUnreadMsg()) {
                msgRedDot.setVisibility(VISIBLE);
            } else {
                msgRedDot.setVisibility(GONE);
            }
        } else {
            msgLayout.setVisibility(GONE);
        }

        // RaceSquadView's apply-success tip is checked on every message-state refresh; it shows
        // once per signup.
        RaceSquadView.showApplySuccessTips(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page pause maps to notifyResumed, which calls the selected content's onPause, and is
        // followed by a race info refetch with no callback.
        tabController.notifyResumed();
        ChampionRaceManager.getInstance().requestRaceInfo(null);
    }

    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Dispatches on the clicked view's id, which is one of the three views given this
            // listener in init.
            switch (v.getId()) {
                case R.id.champion_back_img :
                    finish();
                    break;
                case R.id.champion_question_img :
                    ChampionExplainDialog.show(getContext());
                    break;
                case R.id.champion_msg_layout :
                    // The unread state is cleared before the message view opens, but the red dot
                    // is not redrawn here.
                    ChampionRaceManager.getRaceInfo().readMsg();
                    RaceSquadMsgView.show(getContext());
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard is needed because EventBus throws if the same subscriber registers twice, for
        // example when the view is reattached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionEnterRaceChangeEvent(ChampionEnterRaceChangeEvent event) {
        // 进入/退出比赛
        refreshMsgState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent event) {
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on every detach, so events stop reaching a page that is off screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceMsgChanged(RaceMsgEvent event) {
        refreshMsgState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceSquadStateChangeEvent(DefaultIntHolder event) {
        // A value of 2 adds the removed-from-squad toast, and every value refreshes the message
        // entry.
        if(event.value == 2){
            ToastUtil.show("你已经被请离队伍!");
        }
        refreshMsgState();
    }
}
