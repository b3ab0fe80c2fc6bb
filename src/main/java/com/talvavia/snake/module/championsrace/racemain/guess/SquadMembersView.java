/*
 * Shows a squad's members in a fixed five-column grid, each cell with an avatar, nickname and
 * season rank title and icon. setMembers and setMembersWithStyle build a fresh adapter on each
 * call. The small style picks a compact item layout and tighter spacing. bindHonor chooses the
 * rank text and icon from whether the member's star count reaches the top level from
 * QualifyingLevelManager and from the member's prime_rank. For some kings it takes the icon from
 * the rank config's king_urls.
 */
package com.talvavia.snake.module.championsrace.racemain.guess;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import java.util.ArrayList;

public class SquadMembersView extends FrameLayout {

    private RecyclerView membersRecycler;
    private SquadMembersAdapter membersAdapter;
    private RecyclerView.ItemDecoration itemDecoration;

    public SquadMembersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.squad_members_view, this);
        membersRecycler = (RecyclerView) findViewById(R.id.squad_members_rv);
    }

    public void setMembers(ArrayList<SquadMember> members) {
        setMembersWithStyle(members, false);
    }

    /**
     * Each call replaces the decoration added by the previous call. The grid is fixed at 5 columns.
     */
    public void setMembersWithStyle(ArrayList<SquadMember> members, boolean isSmallStyle) {
        // The list is stored by reference; a null list makes getItemCount throw once the grid lays
        // out.
        membersAdapter = new SquadMembersAdapter(getContext(), members, isSmallStyle);
        membersRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        if (itemDecoration != null) {
            membersRecycler.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new SpaceItemDecoration(0,
                DensityUtil.dp2px(isSmallStyle ? 5.0F : 10.0F), DensityUtil.dp2px(0.0F));
        membersRecycler.addItemDecoration(itemDecoration);
        membersRecycler.setAdapter(membersAdapter);
    }

    public class SquadMembersAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<SquadMember> members =  new ArrayList<>();

        private boolean small = false;

        public SquadMembersAdapter(Context context, ArrayList<SquadMember> members,
                                   boolean small){
            this.context = context;
            this.members = members;
            this.small = small;
        }

        /**
         * If there is no honor, the level views are cleared.
         */
        private void bindHonor(SquadMemberHolder holder, UserScoreInfo.SeasonHonor honor) {
            // Clearing matters because holders are recycled and would otherwise show another
            // member's rank.
            if (honor == null) {
                holder.levelText.setText("");
                holder.levelIcon.setImageDrawable(null);
                return;
            }
            RankConfig.LevelInfo topLevel = QualifyingLevelManager.getInstance().getTopLevel();
            // A member counts as king once star reaches the top level's star_start_num. A king
            // with prime_rank 0 falls through to the ordinary level lookup below.
            boolean isKing = honor.star >= topLevel.star_start_num;
            if (isKing && honor.prime_rank != 0) {
                holder.levelText.setText("最强王者");

                ArrayList<String> urls = ConfigManager.getInstance().getRankConfig().king_urls;

                String icUrl = topLevel.url;

                // prime_rank 1 to 3 uses king_urls at index rank - 1 when the list has at least 3
                // entries, so rank 2 gives index 1. A rank above 3 uses index 3 when the list has
                // at least 4 entries. Otherwise, including a negative rank or a short list, the
                // top level's own url stays.
                if (honor.prime_rank > 3 && urls.size() >= 4) {
                    icUrl = urls.get(3);
                } else if (honor.prime_rank > 0 && honor.prime_rank <= 3 && urls.size() >= 3) {
                    icUrl = urls.get(honor.prime_rank - 1);
                }
                ImageLoader.displayImage(icUrl, holder.levelIcon);
            } else {
                // isKing is passed along, so a king-level star count with prime_rank 0 is resolved
                // by getLevelInfo.
                RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getLevelInfo(honor.star, isKing);
                holder.levelText.setText(levelInfo.name);
                ImageLoader.displayImage(levelInfo.url, holder.levelIcon);
            }
        }



        public SquadMemberHolder createHolder(ViewGroup parent, int viewType) {
            // The small flag, fixed at construction, picks one item layout for every row.
            return new SquadMemberHolder(LayoutInflater.from(context).inflate
                    (small ? R.layout.squad_member_small_item : R.layout.squad_members_item, parent, false));
        }

        public void bindMember(SquadMemberHolder holder, int position) {
            SquadMember member = members.get(position);

            holder.headView.showAvatar(member);
            holder.nameText.setText(member.nickname);
            bindHonor(holder, member.seasonHonor);

        }



        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMember((SquadMemberHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Being static, the holder keeps no reference to the enclosing view.
     */
    public static class SquadMemberHolder extends RecyclerView.ViewHolder {

        private HeadIconView headView;
        private ImageView levelIcon;
        private TextView levelText;  // 称呼
        private TextView nameText;

        public SquadMemberHolder(View view) {
            super(view);
            headView = (HeadIconView) view.findViewById(R.id.squad_member_item_head_view);
            levelIcon = (ImageView) view.findViewById(R.id.squad_member_item_level_view);
            levelText = (TextView) view.findViewById(R.id.squad_member_item_level_tv);
            nameText  = (TextView) view.findViewById(R.id.squad_member_item_member_name);
        }
    }

}
