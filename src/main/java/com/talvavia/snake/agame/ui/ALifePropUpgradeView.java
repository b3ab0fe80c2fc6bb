/*
 * Shows a list of props from the life-mode config together with details of the selected prop, and
 * lets the user buy that prop's next level. The constructor inflates the layout, fills the list
 * and selects a starting prop. Row taps, upgrades and user-change events all refresh through
 * setCurrentProp, which rebinds both detail views, the upgrade button and the list. An upgrade tap
 * sends the prop id and stored level; on success the stored coins and grade are updated, and a
 * bezier flight runs from the button's coin icon to the new level cell, ending in a fade-in. The
 * view is registered on the EventBus only while attached to a window.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener.ItemClickCallback;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.ReliveRequests;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.request.balance.CoinHandler.CoinCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单机道具购买升级界面
 */
public class ALifePropUpgradeView extends FragmentLayoutBase implements View.OnClickListener {
    private View backButton;
    private AllMyCurrencyView currencyView;
    private ABezierView bezierView;
    private RecyclerView propRecycler;
    private AGamePropCurrentLevelDetailView currentLevelDetailView;
    private AGamePropNextLevelDetailView nextLevelDetailView;
    private AGamePropUpdateButton upgradeButton;
    /**
     * Level cell the bezier flight targets; set by playBezierToLevel and faded back in by
     * playBezierFinishAnimation once the flight ends.
     */
    private View selectedLevelView;

    public ALifePropUpgradeView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Built in initViews before the first setCurrentProp call, which needs it to refresh the list.
     */
    private PropListAdapter propAdapter;

    /**
     * Maps a prop id to its row icon; an id outside this table yields 0, which convert passes
     * straight to setImageResource.
     */
    public static int getPropIconRes(int prop) {
        if (prop == 80006) {
            return R.drawable.agame_prop_icon_coin;
        } else if (prop == 80003) {
            return R.drawable.agame_prop_icon_cola;
        } else if (prop == 80002) {
            return R.drawable.agame_prop_icon_cordial;
        } else if (prop == 80005) {
            return R.drawable.agame_prop_icon_double_score;
        } else if (prop == 80007) {
            return R.drawable.agame_prop_icon_hamburger;
        } else if (prop == 80004) {
            return R.drawable.agame_prop_icon_invincible;
        } else if (prop == 80001) {
            return R.drawable.agame_prop_icon_magnet;
        } else {
            return 0;
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.agame_life_prop_upgrade_view, this);
        this.backButton = this.findViewById(R.id.back_bt);
        this.currencyView = (AllMyCurrencyView) this.findViewById(R.id.currency_view);
        this.bezierView = (ABezierView) this.findViewById(R.id.agame_bezierview);
        this.propRecycler = (RecyclerView) this.findViewById(R.id.left_recycler);

        this.currentLevelDetailView = (AGamePropCurrentLevelDetailView) this.findViewById(R.id.agame_prop_level_detail_view);
        this.nextLevelDetailView = (AGamePropNextLevelDetailView) this.findViewById(R.id.agame_prop_next_level_detail_view);
        this.upgradeButton = (AGamePropUpdateButton) this.findViewById(R.id.agame_prop_upgrade_button_view);

        this.propRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ArrayList<LifeModeConfig.Prop> data = ConfigManager.getInstance().config.lifeModeConfig.propList;
        this.propAdapter = new PropListAdapter(context, R.layout.agame_life_prop_upgrade_item, data);
        this.propAdapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A holder no longer bound to an adapter position reports NO_POSITION; returning
                // here keeps get() from being called with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                setCurrentProp(propAdapter.getData().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        this.propRecycler.setAdapter(this.propAdapter);
        this.currencyView.applyDefaultTheme();
        this.backButton.setOnClickListener(this);
        this.upgradeButton.setOnClickListener(this);
        // Until the guide flag is stored, the fourth config entry is selected, otherwise the
        // first, so a first-time user needs at least four props in the list. This call also sets
        // currentProp, which convert reads for every row, so it must run before the list binds its
        // first row.
        if (!UserPrefs.getInstance().getBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2", false)) {
            setCurrentProp(data.get(3));
        } else {
            setCurrentProp(data.get(0));
        }
    }

    /**
     * Single refresh point: the three bound views get the prop, and the whole list is redrawn so
     * the selection state in convert follows the new id. Calling it again with the same prop, as
     * the upgrade and user-change paths do, repaints levels and coin affordability.
     */
    protected void setCurrentProp(LifeModeConfig.Prop currentProp) {
        this.currentProp = currentProp;
        this.currentLevelDetailView.bindProp(currentProp);
        this.nextLevelDetailView.bindProp(currentProp);
        this.upgradeButton.bindProp(currentProp);
        this.propAdapter.notifyDataSetChanged();
    }

    private LifeModeConfig.Prop currentProp;

    /**
     * Runs when the bezier flight ends: shows the level-up marker, fades the target cell from 0.1
     * back to full alpha over 500 ms, and hides the bezier layer only once that fade completes.
     */
    final void playBezierFinishAnimation() {
        this.currentLevelDetailView.levelUpView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeIn(selectedLevelView, 500, new AnimationUtil.EndCallback() {
            @Override
            public void onEnd() {
                bezierView.setVisibility(GONE);
            }
        });
    }

    /**
     * Level is 1-based, so level 3 targets cellList index 2; the cell is dimmed to 0.1 alpha to
     * match fadeIn's start value. Both points are screen-centre coordinates, so the flight starts
     * on the coin icon and ends on the cell.
     */
    public void playBezierToLevel(int level) {
        bezierView.setVisibility(View.VISIBLE);

        currentLevelDetailView.cellList.get(level - 1).setAlpha(0.1f);
        selectedLevelView = this.currentLevelDetailView.cellList.get(level - 1);
        bezierView.setBezierCallback(BezierCallbackImpl.of(this));
        int[] startPos = AnimationUtil.getCenterOnScreen(upgradeButton.coinIcon);
        int[] endPos = AnimationUtil.getCenterOnScreen(currentLevelDetailView.cellList.get(level - 1));
        bezierView.startAnimation(startPos, endPos);
    }

    /**
     * The stored count for the id serves as the prop's level for the row text, the next-level
     * lookup and the upgrade request.
     */
    private static int getPropLevel(int propid) {
        return LoginUserStore.getPropCount(propid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so the bus holds this view only while it is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (this.upgradeButton == v) {
            // The wait dialog stays up for the request; onCoin and onError both dismiss it.
            final DialogManager wait = new DialogManager();
            wait.show(this.getContext(), (String) null, true);
            // The request carries the prop id and its level as it stands before the upgrade.
            ReliveRequests.requestReliveProp(this.currentProp.prop_id, getPropLevel(this.currentProp.prop_id), new CoinCallback() {
                @Override
                public void onCoin(int gold) {
                    wait.dismiss();
                    // Order matters: the coin total is stored, and the grade is written as the old
                    // level plus one (level 2 becomes 3) before playBezierToLevel reads the level
                    // again. setCurrentProp comes last, so the views rebind after both stores
                    // change.
                    LoginUserStore.setGoldCoin(gold);
                    LoginUserStore.setPropGrade(ALifePropUpgradeView.this.currentProp.prop_id, getPropLevel(ALifePropUpgradeView.this.currentProp.prop_id) + 1);
                    ALifePropUpgradeView.this.playBezierToLevel(getPropLevel(ALifePropUpgradeView.this.currentProp.prop_id));
                    ALifePropUpgradeView.this.setCurrentProp(ALifePropUpgradeView.this.currentProp);
                }

                @Override
                public void onError(String error) {
                    wait.dismiss();
                    // A failure only shows the error text; stored coins and grades stay as they
                    // were.
                    ToastUtil.show(error);
                }
            });
        } else if (this.backButton == v) {
            this.finish();
        }
    }

    /**
     * Any BoolValue event, delivered on the main thread, redraws the list and rebinds the selected
     * prop; the event's value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(BoolValue value) {
        this.propAdapter.notifyDataSetChanged();
        this.setCurrentProp(this.currentProp);
    }

    /**
     * Non-static so each row can compare its prop id with the enclosing view's currentProp.
     */
    private class PropListAdapter extends BaseRecyclerAdapter<LifeModeConfig.Prop> {
        public PropListAdapter(Context context, int layoutId, List<LifeModeConfig.Prop> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder holder, LifeModeConfig.Prop data, int position) {
            // A row counts as selected when its prop id equals currentProp's; the indicator,
            // background, icon and level text all take that same selected state.
            holder.getView(R.id.selected_indicator).setSelected(ALifePropUpgradeView.this.currentProp.prop_id == data.prop_id);
            holder.getView(R.id.selected_bg).setSelected(ALifePropUpgradeView.this.currentProp.prop_id == data.prop_id);
            ImageView icon = (ImageView) holder.getView(R.id.icon_iv);
            icon.setImageResource(ALifePropUpgradeView.getPropIconRes(data.prop_id));
            icon.setSelected(ALifePropUpgradeView.this.currentProp.prop_id == data.prop_id);
            ((TextView) holder.getView(R.id.name_tv)).setText(data.name);
            TextView levelTexView = (TextView) holder.getView(R.id.level_tv);
            // Shows the stored level, e.g. Lv.2.
            levelTexView.setText("Lv." + ALifePropUpgradeView.getPropLevel(data.prop_id));
            levelTexView.setSelected(ALifePropUpgradeView.this.currentProp.prop_id == data.prop_id);
            View indicatorView = holder.getView(R.id.indicator_iv);

            // Looks up the level after the stored one, the level an upgrade would buy.
            LifeModeConfig.Prop.LevelInfo levelInfo = data.getLevelInfoByLevel(ALifePropUpgradeView.getPropLevel(data.prop_id) + 1);
            // The maximum is taken from this row's prop, so each row is compared against its own
            // cap.
            LifeModeConfig.Prop.LevelInfo maxLevel = data.getMaxLevelInfo();
            // The indicator is hidden when the prop is at or above its cap, or when the next level
            // costs more gold than the user has (cost 500 with 300 coins hides it). The level
            // check comes first, so the next-level cost is read only while the prop is below its
            // cap.
            indicatorView.setVisibility(ALifePropUpgradeView.getPropLevel(data.prop_id) >= maxLevel.level ||
                    levelInfo.cost_goldcoin > LoginUserStore.getGoldCoin() ? INVISIBLE : VISIBLE);
        }
    }
}
