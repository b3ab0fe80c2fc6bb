/*
 * Shows the cached championship video list as rows in a RecyclerView. The adapter reads its list
 * from the ChampionVideoCache singleton, first in the constructor and again in each getItemCount,
 * so the cache must hold a result before the adapter is built. Each row is bound by
 * ChampionVideoItemHolder. The holder turns the model's step and groupIndex into a title, two
 * icons and a description, and fills up to three squad slots. Tapping a row opens WGameActivity
 * with that row's model.
 */
package com.talvavia.snake.module.championsrace.racemain.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoListModel;
import com.talvavia.snake.module.championsrace.racemain.video.ChampionVideoCache;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.online.video.WGameActivity;

import java.util.ArrayList;

/**
 * 冠军赛视频adapter
 */

public class ChampionVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is taken again from the cache's current result on each count, so a new cached
     * result shows here after a notify; a null cached result fails in the constructor.
     */
    ArrayList<ChampionVideoListModel> videoModels;


    public ChampionVideoAdapter(Context context) {
        this.context = context;
        // Keeps a reference to the cache's list, not a copy, so later edits to that list show on
        // the next bind.
        videoModels = ChampionVideoCache.getInstance().getCachedResult().championVideoListModels;
    }


    /**
     * Inflates champion_video_item without attaching it, because RecyclerView adds the row itself.
     * onCreateViewHolder forwards here and ignores viewType, since every row uses this one layout.
     */
    public ChampionVideoItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.champion_video_item, parent, false);
        return new ChampionVideoItemHolder(view);
    }


    /**
     * Reached through onBindViewHolder. The position indexes the list last taken in getItemCount.
     */
    public void bindItemHolder(ChampionVideoItemHolder holder, final int position) {
        holder.bind(context, videoModels.get(position));
    }

    @Override
    public int getItemCount() {
        // When the cache has no result or no list, the earlier list is kept and its size is
        // returned, so the row count does not drop to zero.
        if (ChampionVideoCache.getInstance().getCachedResult() != null
                && ChampionVideoCache.getInstance().getCachedResult().championVideoListModels != null) {
            videoModels = ChampionVideoCache.getInstance().getCachedResult().championVideoListModels;
        }
        return videoModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChampionVideoItemHolder.
        bindItemHolder((ChampionVideoItemHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Looks up the row's views once, when the holder is created, and then rebinds them for each
     * model. The holder's only state is these view references.
     */
    public static class ChampionVideoItemHolder extends RecyclerView.ViewHolder {
        private RaceSquadHeadView firstSquadHead;
        private TextView firstSquadName;
        private RaceSquadHeadView secondSquadHead;
        private TextView secondSquadName;
        private RaceSquadHeadView thirdSquadHead;
        private TextView thirdSquadName;


        private TextView descText;
        private TextView titleText;
        private FrameLayout rootLayout;
        private ImageView titleIcon;
        private ImageView decorIcon;

        public ChampionVideoItemHolder(View itemView) {
            super(itemView);
            firstSquadHead = itemView.findViewById(R.id.champion_video_item_first_squad_iv);
            firstSquadName = itemView.findViewById(R.id.champion_video_item_first_squad_tv);
            secondSquadHead = itemView.findViewById(R.id.champion_video_item_second_squad_iv);
            secondSquadName = itemView.findViewById(R.id.champion_video_item_second_squad_tv);
            thirdSquadHead = itemView.findViewById(R.id.champion_video_item_third_squad_iv);
            thirdSquadName = itemView.findViewById(R.id.champion_video_item_third_squad_tv);


            descText = itemView.findViewById(R.id.champion_video_item_desc_tv);
            titleText = itemView.findViewById(R.id.champion_video_item_title_tv);
            rootLayout = itemView.findViewById(R.id.champion_video_item_root_lay);
            titleIcon = itemView.findViewById(R.id.champion_video_item_title_iv);
            decorIcon = itemView.findViewById(R.id.champion_video_item_decor_iv);
        }

        /**
         * Maps the step to a badge: step 7 gives the half badge and step 8 the final badge. Every
         * other step, 5 and 6 included, gives the group badge.
         */
        private int getStepIcon(int step) {
            int resId = R.drawable.champion_race_video_step_group_icon;
            if (step == 5 || step == 6) {
                resId = R.drawable.champion_race_video_step_group_icon;
            } else if (step == 7) {
                resId = R.drawable.champion_race_video_step_half_icon;
            } else if (step == 8) {
                resId = R.drawable.champion_race_video_step_final_icon;
            }
            return resId;
        }

        /**
         * Builds the title text. For example, step 6 with groupId 4 gives "[第2轮] 第4组". Step 8 and
         * unknown steps give an empty string, and bind hides the title for step 8.
         */
        private String getStepTitle(int step, int groupId) {
            String stepResId = "";
            if (step == 5) {
                stepResId = "[第1轮] 第" + groupId + "组";
            } else if (step == 6) {
                stepResId = "[第2轮] 第" + groupId + "组";
            } else if (step == 7) {
                stepResId = "第" + groupId + "组";
            }
            return stepResId;
        }

        /**
         * Picks the snake colour by step: yellow for 7, red for 8, and green for every other step.
         */
        private int getSnakeIcon(int step) {
            int resId = R.drawable.champion_race_snake_green;
            if (step == 5 || step == 6) {
                resId = R.drawable.champion_race_snake_green;
            } else if (step == 7) {
                resId = R.drawable.champion_race_snake_yellow;
            } else if (step == 8) {
                resId = R.drawable.champion_race_snake_red;
            }
            return resId;
        }

        /**
         * Builds the start of the description. Step 5 with groupId 2 gives "小组赛【第1轮】第2组". Step 8
         * gives "【决赛】" with no group, and unknown steps give an empty string.
         */
        private String getDescText(int step, int groupId) {
            String stepResId = "";
            if (step == 5) {
                stepResId = "小组赛【第1轮】";
                stepResId += "第" + groupId + "组";
            } else if (step == 6) {
                stepResId = "小组赛【第2轮】";
                stepResId += "第" + groupId + "组";
            } else if (step == 7) {
                stepResId = "【半决赛】";
                stepResId += "第" + groupId + "组";
            } else if (step == 8) {
                stepResId = "【决赛】";
            }
            return stepResId;
        }

        /**
         * Sets every view the row shows on each call, so a recycled holder keeps nothing from its
         * earlier model.
         */
        public void bind(final Context context, final ChampionVideoListModel model) {
            // The final has a single match, so it shows no group title.
            if (model.step == 8) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getStepTitle(model.step, model.groupIndex));
            }
            titleIcon.setBackgroundResource(getStepIcon(model.step));
            decorIcon.setBackgroundResource(getSnakeIcon(model.step));

            // Collects the shown squads' names, joined by " VS ", for the description line.
            StringBuilder t = new StringBuilder();

            /**
             * 填充最多三支队伍的头像与名称
             */
            firstSquadHead.setVisibility(View.INVISIBLE);
            firstSquadName.setVisibility(View.INVISIBLE);
            secondSquadHead.setVisibility(View.INVISIBLE);
            secondSquadName.setVisibility(View.INVISIBLE);
            thirdSquadHead.setVisibility(View.INVISIBLE);
            thirdSquadName.setVisibility(View.INVISIBLE);
            if (model.thumbSquadModels != null && !model.thumbSquadModels.isEmpty()) {
                // Slots without a squad stay hidden, so a recycled row does not show the logo and
                // name left by its earlier model.
                if (model.thumbSquadModels.size() > 0 && model.thumbSquadModels.get(0) != null) {
                    firstSquadHead.setVisibility(View.VISIBLE);
                    firstSquadName.setVisibility(View.VISIBLE);
                    firstSquadHead.setLogo(model.thumbSquadModels.get(0).logoId);
                    firstSquadName.setText(model.thumbSquadModels.get(0).name);
                    t.append(model.thumbSquadModels.get(0).name + " VS ");
                }
                if (model.thumbSquadModels.size() > 1 && model.thumbSquadModels.get(1) != null) {
                    secondSquadHead.setVisibility(View.VISIBLE);
                    secondSquadName.setVisibility(View.VISIBLE);
                    secondSquadHead.setLogo(model.thumbSquadModels.get(1).logoId);
                    secondSquadName.setText(model.thumbSquadModels.get(1).name);
                    t.append(model.thumbSquadModels.get(1).name + " VS ");
                }
                if (model.thumbSquadModels.size() > 2 && model.thumbSquadModels.get(2) != null) {
                    thirdSquadHead.setVisibility(View.VISIBLE);
                    thirdSquadName.setVisibility(View.VISIBLE);
                    thirdSquadHead.setLogo(model.thumbSquadModels.get(2).logoId);
                    thirdSquadName.setText(model.thumbSquadModels.get(2).name);
                    t.append(model.thumbSquadModels.get(2).name);
                }
            }


            // For step 7, groupIndex 1 and squads A, B and C, the text is "【半决赛】第1组 A VS B VS C".
            descText.setText(getDescText(model.step, model.groupIndex) + " " + t.toString());
            // Each bind sets a new listener in place of the old one, so a tap opens the model
            // bound last. The adapter's context goes through ContextUtil.getActivity before it
            // reaches WGameActivity.start.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WGameActivity.start(ContextUtil.getActivity(context), model);
                }
            });

        }
    }

}
