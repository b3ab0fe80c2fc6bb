/*
 * Shows a ranking table that switches between squad rows and user rows and re-sorts when a header
 * title is tapped. On each show it fetches or reuses the shared game state and builds fresh
 * adapters. When both lists have entries, it simulates a tap on the squad tab. The tab handlers
 * map the remembered sort column into the new mode, then simulate a tap on that column's title.
 * The title listener sets sortColumn, sorts the shared list in place, stamps each row's highlight
 * index, and updates masks and title selection. rankMode and sortColumn are the state every step
 * reads.
 */
package com.talvavia.snake.module.championsrace.racemain.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionGameStateModel;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionSquadDataModel;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionUserDataModel;
import com.talvavia.snake.module.championsrace.racemain.data.adapter.ChampionDataAdapter;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChampionRankView extends TabContentBaseView {

    private LinearLayout displayLay;
    private TextView squadRankSectionTv;
    private TextView userRankSectionTv;
    private RelativeLayout squadRankLay;
    private RelativeLayout userRankLay;
    private TextView identifyTv;
    private TextView countTv;
    private TextView rateTv;
    private TextView mvpTv;
    private TextView killTv;
    private TextView avgKillTv;
    private TextView avgEatTv;
    private RecyclerView rankRecyclerView;

    private LinearLayout countAndRateMaskLay;
    private ImageView countMaskIv;
    private TextView rateMaskTv;
    private ImageView mvpMaskTv;
    private ImageView killMaskTv;
    private ImageView avgKillMaskTv;
    private ImageView avgEatMaskTv;

    private LinearLayout countAndRateLay;
    /**
     * These four lists are indexed by sortColumn. Squad lists have five entries (count, rate,
     * kill, avg kill, avg eat) and user lists have four (mvp, kill, avg kill, avg eat). The kill,
     * avg kill and avg eat views appear in both.
     */
    private ArrayList<View> countMaskViews = new ArrayList<>();
    private ArrayList<View> mvpMaskViews = new ArrayList<>();
    private ArrayList<TextView> countTitleViews = new ArrayList<>();
    private ArrayList<TextView> mvpTitleViews = new ArrayList<>();

    private ChampionDataAdapter squadAdapter;
    private ChampionDataAdapter userAdapter;

    /**
     * sortColumn is an index into the value array for the current rankMode, so its meaning changes
     * when the mode changes.
     */
    private int rankMode = RANK_MODE_SQUAD;
    private int sortColumn = 0;
    private static final int RANK_MODE_SQUAD = 1;
    private static final int RANK_MODE_USER = 2;

    /**
     * Set when new data arrives, so the next resolveAdapter call builds an adapter over the new
     * lists instead of reusing the old one.
     */
    private boolean squadAdapterDirty = false;
    private boolean userAdapterDirty = false;

    private RelativeLayout emptyLay;

    public ChampionRankView(@NonNull Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onShow() {
        super.onShow();
        loadData();
    }

    /**
     * Reuses the adapter for the current mode unless it is missing or dirty, and clears that
     * mode's flag. state is read only when a new adapter is built.
     */
    private ChampionDataAdapter resolveAdapter(ChampionGameStateModel state) {
        if (rankMode == RANK_MODE_USER) {
            if (userAdapter == null || userAdapterDirty) {
                userAdapter = new ChampionDataAdapter(getContext(), rankMode, null, state.championUserDataModels);
            }
            userAdapterDirty = false;
            return userAdapter;
        } else {
            if (squadAdapter == null || squadAdapterDirty) {
                squadAdapter = new ChampionDataAdapter(getContext(), rankMode, state.championSquadDataModels, null);
            }
            squadAdapterDirty = false;
            return squadAdapter;
        }
    }

    /**
     * Maps sortColumn from the mode named by from into the other mode's indices. From squad, count
     * or rate (0, 1) become mvp 0, and kill 2 becomes 1. From user, mvp 0 becomes count 0, and
     * kill 1 becomes 2.
     */
    private void adjustSortColumn(int from) {
        if (from == RANK_MODE_SQUAD) {
            if (sortColumn == 0 || sortColumn == 1) {
                sortColumn = 0;
            } else if (sortColumn > 1) {
                sortColumn--;
            }
        } else if (from == RANK_MODE_USER && sortColumn >= 1) {
            sortColumn++;
        }
    }

    private void onUserTabClick(View v) {
        squadRankSectionTv.setSelected(false);
        squadRankLay.setSelected(false);
        userRankLay.setSelected(true);
        userRankSectionTv.setSelected(true);
        // The column must be converted while rankMode still names the old mode. Converting after
        // the switch would index the wrong list.
        if (rankMode == RANK_MODE_SQUAD) {
            adjustSortColumn(RANK_MODE_SQUAD);
        }
        rankMode = RANK_MODE_USER;
        updateHeaderMode();
        updateTitleSelection();
        rankRecyclerView.setAdapter(resolveAdapter(ChampionDataManager.getInstance().gameState));
        // performClick runs titleClickListener, which re-derives the same column from the view id,
        // sorts, and redraws masks and titles.
        mvpTitleViews.get(sortColumn).performClick();
    }

    private void onSquadTabClick(View v) {
        squadRankSectionTv.setSelected(true);
        squadRankLay.setSelected(true);
        userRankLay.setSelected(false);
        userRankSectionTv.setSelected(false);
        // An index valid for users, at most 3, is shifted up to the squad range, at most 4, before
        // the mode flips.
        if (rankMode == RANK_MODE_USER) {
            adjustSortColumn(RANK_MODE_USER);
        }
        rankMode = RANK_MODE_SQUAD;
        updateHeaderMode();
        updateTitleSelection();
        rankRecyclerView.setAdapter(resolveAdapter(ChampionDataManager.getInstance().gameState));
        // countTitleViews has five entries, so every converted squad index up to 4 is in range.
        countTitleViews.get(sortColumn).performClick();
    }

    private void showDataOrEmpty(ChampionGameStateModel state) {
        // Both lists must be non-null. If either is empty, the empty page is shown for both tabs.
        if (state.championUserDataModels.size() == 0 || state.championSquadDataModels.size() == 0) {
            rankRecyclerView.setVisibility(GONE);
            emptyLay.setVisibility(VISIBLE);
        } else {
            rankRecyclerView.setVisibility(VISIBLE);
            emptyLay.setVisibility(GONE);
            // Clicking the squad tab sets selection, header and adapter, then sorts through the
            // title click.
            squadRankLay.performClick();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.champion_data_layout, this);

        //初始化控件
        countAndRateMaskLay = findViewById(R.id.champion_data_title_count_and_rate_mask_lay);
        countMaskIv = findViewById(R.id.champion_data_title_mask_count_iv);
        rateMaskTv = findViewById(R.id.champion_data_title_mask_rate_tv);
        mvpMaskTv = findViewById(R.id.champion_data_title_mask_mvp_tv);
        killMaskTv = findViewById(R.id.champion_data_title_mask_kill_tv);
        avgKillMaskTv = findViewById(R.id.champion_data_title_mask_avg_kill_tv);
        avgEatMaskTv = findViewById(R.id.champion_data_title_mask_avg_eat_tv);
        identifyTv = findViewById(R.id.champion_data_title_identify_tv);
        countAndRateLay = findViewById(R.id.champion_data_title_count_and_rate_lay);
        countTv = findViewById(R.id.champion_data_title_count_tv);
        rateTv = findViewById(R.id.champion_data_title_rate_tv);
        mvpTv = findViewById(R.id.champion_data_title_mvp_tv);
        killTv = findViewById(R.id.champion_data_title_kill_tv);
        avgKillTv = findViewById(R.id.champion_data_title_avg_kill_tv);
        avgEatTv = findViewById(R.id.champion_data_title_avg_eat_tv);
        rankRecyclerView = findViewById(R.id.champion_data_rv);
        squadRankLay = findViewById(R.id.champion_data_squad_rank_lay);
        userRankLay = findViewById(R.id.champion_data_user_rank_lay);
        squadRankSectionTv = findViewById(R.id.champion_data_squad_rank_section_tv);
        userRankSectionTv = findViewById(R.id.champion_data_user_rank_section_tv);
        emptyLay = findViewById(R.id.champion_data_empty_lay);
        displayLay = findViewById(R.id.champion_data_display_lay);

        //设置点击事件
        countTv.setOnClickListener(titleClickListener);
        rateTv.setOnClickListener(titleClickListener);
        mvpTv.setOnClickListener(titleClickListener);
        killTv.setOnClickListener(titleClickListener);
        avgKillTv.setOnClickListener(titleClickListener);
        avgEatTv.setOnClickListener(titleClickListener);

        //用于遮罩的背景图集合
        countMaskViews.add(countMaskIv);
        countMaskViews.add(rateMaskTv);
        countMaskViews.add(killMaskTv);
        countMaskViews.add(avgKillMaskTv);
        countMaskViews.add(avgEatMaskTv);

        //用于遮罩的背景图集合
        mvpMaskViews.add(mvpMaskTv);
        mvpMaskViews.add(killMaskTv);
        mvpMaskViews.add(avgKillMaskTv);
        mvpMaskViews.add(avgEatMaskTv);

        //用于遮罩的文字集合
        countTitleViews.add(countTv);
        countTitleViews.add(rateTv);
        countTitleViews.add(killTv);
        countTitleViews.add(avgKillTv);
        countTitleViews.add(avgEatTv);

        //用于遮罩的文字集合
        mvpTitleViews.add(mvpTv);
        mvpTitleViews.add(killTv);
        mvpTitleViews.add(avgKillTv);
        mvpTitleViews.add(avgEatTv);

        //切换模式
        squadRankLay.setOnClickListener(this::onSquadTabClick);
        userRankLay.setOnClickListener(this::onUserTabClick);

    }

    private void loadData() {
        // Every time the view is shown it starts in squad mode. sortColumn is not reset, so the
        // last chosen column is applied again, mapped to its squad column if it was a user one.
        if (rankMode == RANK_MODE_USER) {
            adjustSortColumn(RANK_MODE_USER);
        }
        // 1 is RANK_MODE_SQUAD. It is set before the request so the success callback builds the
        // squad adapter.
        rankMode = 1;
        //请求数据，30秒内使用缓存
        ChampionDataManager.getInstance().loadGameState(new BaseHandler.ResultCallback<ChampionGameStateModel>() {
            @Override
            public void onSuccess(ChampionGameStateModel championGameStateModel, String s) {
                //从服务器重新拿到的数据，必须要重新new 一个adapter
                squadAdapterDirty = true;
                userAdapterDirty = true;

                //rank数据的展示
                rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                rankRecyclerView.setAdapter(resolveAdapter(championGameStateModel));
                //有数据时点击队伍排名，否则显示空页面
                showDataOrEmpty(championGameStateModel);
            }

            @Override
            public void onError(String s) {
                // On failure only a toast is shown, and the table keeps whatever it displayed
                // before.
                ToastUtil.show(s);
            }
        });
    }

    private void updateHeaderMode() {
        // Squad mode shows the count and rate titles and hides mvp. User mode does the reverse,
        // and the label above the name column changes with it.
        if (rankMode == RANK_MODE_SQUAD) {
            countAndRateLay.setVisibility(VISIBLE);
            mvpTv.setVisibility(GONE);
            identifyTv.setText("队伍");
        } else {
            countAndRateLay.setVisibility(GONE);
            mvpTv.setVisibility(VISIBLE);
            identifyTv.setText("昵称");
        }
    }

    private void sortAndRefresh() {
        // The lists belong to the shared manager state and are sorted in place. The new order
        // persists in the cache and is seen by any adapter over the same lists.
        ChampionGameStateModel state = ChampionDataManager.getInstance().gameState;
        if (rankMode == RANK_MODE_SQUAD) {
            Collections.sort(state.championSquadDataModels, squadComparator);
            for (ChampionSquadDataModel model : state.championSquadDataModels) {
                // Each row records the sort column in highLightIndex, so each row also holds the
                // current sort column.
                model.highLightIndex = sortColumn;
            }
        } else if (rankMode == RANK_MODE_USER) {
            Collections.sort(state.championUserDataModels, userComparator);
            for (ChampionUserDataModel model : state.championUserDataModels) {
                model.highLightIndex = sortColumn;
            }
        }
        // resolveAdapter returns the current mode's adapter, and it normally already exists
        // because a tab click set it.
        resolveAdapter(state).notifyDataSetChanged();
    }

    private void updateMaskVisibility() {
        if (rankMode == RANK_MODE_SQUAD) {
            mvpMaskTv.setVisibility(GONE);
            // INVISIBLE rather than GONE keeps each mask's space, so header columns stay aligned
            // when only the sorted one shows.
            countAndRateMaskLay.setVisibility(VISIBLE);
            for (int i = 0; i < countMaskViews.size(); i++) {
                if (i == sortColumn) {
                    countMaskViews.get(i).setVisibility(VISIBLE);
                } else {
                    countMaskViews.get(i).setVisibility(INVISIBLE);
                }
            }
        } else if (rankMode == RANK_MODE_USER) {
            countAndRateMaskLay.setVisibility(GONE);
            // mvpMaskTv is made visible here, then the loop at index 0 hides it again unless mvp
            // is the sort column.
            mvpMaskTv.setVisibility(VISIBLE);
            for (int i = 0; i < mvpMaskViews.size(); i++) {
                if (i == sortColumn) {
                    mvpMaskViews.get(i).setVisibility(VISIBLE);
                } else {
                    mvpMaskViews.get(i).setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void updateTitleSelection() {
        if (rankMode == RANK_MODE_SQUAD) {
            // Exactly one title, the one at sortColumn, is marked selected in the current mode's
            // list.
            for (int i = 0; i < countTitleViews.size(); i++) {
                if (i == sortColumn) {
                    countTitleViews.get(i).setSelected(true);
                } else {
                    countTitleViews.get(i).setSelected(false);
                }
            }
        } else if (rankMode == RANK_MODE_USER) {
            for (int i = 0; i < mvpTitleViews.size(); i++) {
                if (i == sortColumn) {
                    mvpTitleViews.get(i).setSelected(true);
                } else {
                    mvpTitleViews.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * The view id chooses the column. Kill, avg kill and avg eat depend on the mode because user
     * rows lack the count and rate columns. Example: tapping kill gives 2 for squads and 1 for
     * users, and both are the kill index in extractValues.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.champion_data_title_count_tv) {
                sortColumn = 0;
            } else if (i == R.id.champion_data_title_rate_tv) {
                sortColumn = 1;
            } else if (i == R.id.champion_data_title_mvp_tv) {
                sortColumn = 0;
            } else if (i == R.id.champion_data_title_kill_tv) {
                if (rankMode == RANK_MODE_SQUAD) {
                    sortColumn = 2;
                } else if (rankMode == RANK_MODE_USER) {
                    sortColumn = 1;
                }
            } else if (i == R.id.champion_data_title_avg_kill_tv) {
                if (rankMode == RANK_MODE_SQUAD) {
                    sortColumn = 3;
                } else if (rankMode == RANK_MODE_USER) {
                    sortColumn = 2;
                }
            } else if (i == R.id.champion_data_title_avg_eat_tv) {
                if (rankMode == RANK_MODE_SQUAD) {
                    sortColumn = 4;
                } else if (rankMode == RANK_MODE_USER) {
                    sortColumn = 3;
                }
            }
            // Sorting runs before the mask and title updates, and all three read the sortColumn
            // just set.
            sortAndRefresh();
            updateMaskVisibility();
            updateTitleSelection();
        }
    };

    //不同排序方式的数据比对
    Comparator<ChampionSquadDataModel> squadComparator = new Comparator<ChampionSquadDataModel>() {
        @Override
        public int compare(ChampionSquadDataModel championSquadDataModel, ChampionSquadDataModel t1) {
            return ChampionDataManager.getInstance().compareByColumn(sortColumn, championSquadDataModel, t1, sortColumn);
        }
    };

    /**
     * Same rule as squadComparator over the four user columns, where index 0 is mvp.
     */
    Comparator<ChampionUserDataModel> userComparator = new Comparator<ChampionUserDataModel>() {
        @Override
        public int compare(ChampionUserDataModel championUserDataModel, ChampionUserDataModel t1) {
            return ChampionDataManager.getInstance().compareByColumn(sortColumn, championUserDataModel, t1, sortColumn);
        }
    };
}
