/*
 * Shows a group's standings for a race stage as a fragment in a three-column grid, either as an
 * in-progress board or as a stage's final result. showIntegral loads the data over HTTP by the
 * stage's mode, then showView picks a path: step 8 with final results goes straight to
 * RaceFinalsResultView, and any other case reuses one shared instance and fills it through
 * bindInfo or showFinalResult. The shared instance lives in a static field until onDetach clears
 * it, so its close callback and isFinalResult flag belong to whichever call bound it last. Closing
 * always runs finish first and then tells the close callback whether it was a cancel.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.adapter.FriendListAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.game.race.RaceGroupInfo;
import com.talvavia.snake.model.entity.game.race.RaceGroupIntegralInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.ChampionVoiceManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.MatchAudioView;
import com.talvavia.snake.online.main.ui.over.result.GameOverModel.RaceStage;

/**
 * 组内积分展示的view
 * <p>
 * 类型：
 * 普通显示分组、积分
 * 显示最终胜利队伍、积分
 * 结束后显示下局比赛即将开始
 */
public class RaceGroupIntegralView extends FragmentLayoutBase {

    /**
     * One shared view per process; getInstance creates it with the first context passed and
     * onDetach sets it back to null, so the next request builds a fresh one.
     */
    private static RaceGroupIntegralView instance;

    private RecyclerView recyclerView;
    private IntegralAdapter adapter;
    private LinearLayout titleLayout;
    private AutoGifImageView titleImage;
    private TextView stepTitleText;
    private Button sureButton;
    private RaceNextTimeTipsView nextTimeTipsView;

    private Button showScoreButton;
    private MatchAudioView audioView;

    private TextView countText;

    /**
     * Read by the adapter each time a row is bound, so it must be set before notifyDataSetChanged
     * for rows to draw in the right mode.
     */
    private boolean isFinalResult = false;// 是不是最终的结果显示

    public RaceGroupIntegralView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Any later context argument is ignored while an instance already exists.
     */
    private static RaceGroupIntegralView getInstance(Context context) {
        if (instance == null)
            instance = new RaceGroupIntegralView(context);
        return instance;
    }

    private void onBackClick(View v) {
        close(true);
    }

    /**
     * Series 8 swaps this view for the finals result screen: voice is left, this fragment is
     * finished, and closing that screen reports a cancel (true) to this view's own close callback.
     * Any other series redraws this same view in final-result mode.
     */
    private void onResultButtonClick(int series, RaceGroupIntegralInfo info, View view) {
        if (series == 8) {
            ChampionVoiceManager.getInstance().leaveChannel();
            finish();
            RaceFinalsResultView.show(getContext(), info, () -> notifyCloseCallback());
        } else {
            // 展示最终结果
            showFinalResult(info, series);
        }
    }

    private void notifyCloseCallback() {
        if (closeCallback != null)
            closeCallback.onClosed(true);
    }

    /**
     * Nothing is shown until the load returns; a null body only shows a toast, and an error only
     * shows its message, so the callback is not called in either case.
     */
    public static void showIntegral(final Context context, final RaceStage raceStage, final boolean isFinalResults, final CloseCallback callback) {
        ChampionHttpApi.loadGroupIntegral(raceStage.getMode(), new BaseHandler.ResultCallback<RaceGroupIntegralInfo>() {

            @Override
            public void onSuccess(RaceGroupIntegralInfo integralInfo, String resultStr) {
                if (integralInfo == null) {
                    // 提示数据异常
                    ToastUtil.show("数据异常");
                } else {
                    showView(context, integralInfo, raceStage, isFinalResults, callback);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    // 关闭当前实例及小队详情对话框
    public static void dismissAll() {
        if (instance != null) {
            instance.finish();
        }
        SquadDetailDialog.initView();
    }

    /**
     * Step 8 with final results bypasses the shared instance, and its callback receives true once
     * the finals screen closes. Every other case shows the shared instance.
     */
    private static void showView(Context context, RaceGroupIntegralInfo integralInfo, RaceStage raceStage, boolean isFinalResults, CloseCallback callback) {
        if (raceStage.getStep() == 8 && isFinalResults) {
            // 展示最终结果
            RaceFinalsResultView.show(context, integralInfo, () -> notifyCallback(callback));
        } else {
            RaceGroupIntegralView view = getInstance(context);
            if (isFinalResults) {
                view.showFinalResult(integralInfo, raceStage.getStep());
            } else {
                view.bindInfo(integralInfo, raceStage.getStep());
            }
            // The callback is replaced on every call, so an earlier caller of a reused instance is
            // no longer notified.
            view.setCloseCallback(callback);
            FragmentUtil.showFragment(context, view);
        }
    }

    private void onNextClick(View v) {
        close(false);
    }

    private static void notifyCallback(CloseCallback callback) {
        if (callback != null) {
            callback.onClosed(true);
        }
    }

    @NonNull
    private String getTitle(RaceGroupIntegralInfo info, int series) {
        String raceDesc = ChampionRaceInfo.getCurrentRaceDesc(series);
        String groupDesc = series > 7 ? "" : String.format("第%d组", info.group_index);
        return raceDesc + groupDesc;
    }

    private void initView() {
        inflate(getContext(), R.layout.race_group_integral_view, this);
        titleImage = (AutoGifImageView) findViewById(R.id.race_group_title_iv);
        countText = (TextView) findViewById(R.id.race_count_tv);
        titleLayout = (LinearLayout) findViewById(R.id.race_group_title_layout);
        stepTitleText = (TextView) findViewById(R.id.race_step_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.race_group_rv);
        nextTimeTipsView = (RaceNextTimeTipsView) findViewById(R.id.race_group_next_time_view);
        sureButton = (Button) findViewById(R.id.race_group_sure_bt);
        audioView = (MatchAudioView) findViewById(R.id.race_audio_view);
        showScoreButton = (Button) findViewById(R.id.show_score_bt);
        // The score button ends the view with isCancel false, while the final-result sure button
        // passes true through onBackClick.
        showScoreButton.setOnClickListener(v -> onNextClick(v));

        // Three teams per row, with 15 dp of spacing passed to the item decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(15.0F), 0));
        adapter = new IntegralAdapter();
        recyclerView.setAdapter(adapter);

        ViewHelper.applyPressEffect(sureButton);
        ViewHelper.applyPressEffect(showScoreButton);
    }

    public void bindInfo(RaceGroupIntegralInfo info, int series) {
        // Cleared before the adapter refresh below so that rows bound from this data are not drawn
        // as final results.
        isFinalResult = false;// 非最终结果
        countText.setText(String.format("比赛轮次：%d/%d", info.game_count, info.total_count));
        stepTitleText.setText(getTitle(info, series));
        adapter.setData(info.groupInfos);
        adapter.notifyDataSetChanged();

        // Three exclusive cases: inside the game activity chat, the countdown and the button are
        // all hidden; when the race loop has ended, only the result button shows; otherwise the
        // next-match countdown is refreshed and the button hidden.
        if (GameState.isInGameActivity(getContext())) {
            audioView.setEnableChat(false);
            nextTimeTipsView.hide();
            sureButton.setVisibility(GONE);
        } else if (info.isRaceLoopEnd()) {
            // 本轮比赛结束，显示比赛结果按钮
            nextTimeTipsView.hide();
            sureButton.setText("比赛结果");
            sureButton.setVisibility(VISIBLE);
            // The listener captures this call's series and info, so a later bindInfo must run
            // again to point the button at newer data.
            sureButton.setOnClickListener(view -> onResultButtonClick(series, info, view));
        } else {
            nextTimeTipsView.refresh();
            sureButton.setVisibility(GONE);
        }
    }

    /**
     * finish runs before the callback, so the callback sees this view already taken down.
     */
    public void close(boolean isCancel) {
        finish();
        if (closeCallback != null)
            closeCallback.onClosed(isCancel);
    }

    @Override
    public void onDetach(FragmentContainer fragmentContainer) {
        super.onDetach(fragmentContainer);
        // Lets getInstance build a new view on the next show instead of reusing a detached one.
        instance = null;
    }

    public void showFinalResult(RaceGroupIntegralInfo info, int series) {
        // Set before the adapter refresh at the end so that each row is bound in final-result
        // mode.
        isFinalResult = true;
        countText.setVisibility(GONE);
        audioView.setEnableChat(false);
        showScoreButton.setVisibility(GONE);
        nextTimeTipsView.hide();
        // 断开语音频道
        ChampionVoiceManager.getInstance().leaveChannel();
        titleImage.loadGif(ConfigManager.getInstance().getRaceConfig().race_title);
        stepTitleText.setText(getTitle(info, series) + "最终结果");
        sureButton.setText("确定");
        sureButton.setVisibility(VISIBLE);
        // Confirming a final result closes as a cancel (true).
        sureButton.setOnClickListener(this::onBackClick);
        adapter.setData(info.groupInfos);
        adapter.notifyDataSetChanged();
    }

    // 设置关闭窗口的回调
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    public interface CloseCallback {
        void onClosed(boolean isCancel);
    }

    /**
     * Null until setCloseCallback runs; both close paths check for null before calling it.
     */
    private CloseCallback closeCallback;

    /**
     * Binds each RaceGroupInfo into a RaceGroupIntegralItem row, passing the outer view's current
     * isFinalResult flag on every bind.
     */
    private class IntegralAdapter extends FriendListAdapter<RaceGroupInfo, ItemViewHolder> {

        public ItemViewHolder createItem(ViewGroup parent, int viewType) {
            return new ItemViewHolder(new RaceGroupIntegralItem(parent.getContext()));
        }

        public void bindItem(ItemViewHolder itemViewHolder, int position) {
            itemViewHolder.bindItem(dataList.get(position), position, isFinalResult);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItem, so this cast always sees an ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(RaceGroupIntegralItem itemView) {
            super(itemView);
        }

        public void bindItem(RaceGroupInfo info, int position, boolean isFinalResult) {
            ((RaceGroupIntegralItem) itemView).bind(info, position, isFinalResult);
        }
    }

}
