/*
 * Shows the team matching screen: my own team in five fixed centre slots, two opposing teams in
 * left and right lists padded to five rows, a running elapsed-time title and a cancel button. The
 * constructor builds views and adapters and binds the first members from GameState. Attaching
 * registers with EventBus and starts a one-second fixed-rate scheduler, and detaching undoes both.
 * PlayerList events arrive on the main thread and are split by team id into the three areas, and
 * the mineTeamIndex found there picks the background colours. Once showMatchStarting sets
 * matchStarted, timer and hint updates stop.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.model.PlayerList;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 匹配界面 匹配ui
 *
 */
public class TeamMatchingFragment extends FragmentLayoutBase{

    private TextView titleView;
    private TextView cancelView;
    private TextView searchDescView;
    /**
     * Five fixed layouts for my own team, filled in order by loadTeams and bindMinePlayers, so
     * callers can only use indexes 0 to 4.
     */
    private LinearLayout[] minePlayerLayouts;
    private RecyclerView leftTeamList;
    private RecyclerView rightTeamList;
    private LinearLayout teamCenterLayout;

    /**
     * Position of my team in the match's team id list, or -1 until takeMyTeamSlot finds it; it
     * picks the background set in updateTeamBackground and the name flag in setMineNameBackground.
     */
    private  int mineTeamIndex = -1;

    private  TeamPlayerAdapter leftAdapter;
    private  TeamPlayerAdapter rightAdapter;

    /**
     * initViews must run first, because the lists and slot layouts only exist after the layout is
     * inflated; each side starts with five empty players so the lists show waiting rows before any
     * match data.
     */
    public TeamMatchingFragment(Context context) {
        super(context);
        setClickable(true);
        initViews();
        leftAdapter = new TeamPlayerAdapter(createEmptyPlayers(5));
        rightAdapter = new TeamPlayerAdapter(createEmptyPlayers(5));
        leftTeamList.setAdapter(leftAdapter);
        rightTeamList.setAdapter(rightAdapter);
        // Example with the UTC zone set below: 65,000 ms formats as 01:05, and since only minutes
        // and seconds are shown, 3,600,000 ms formats as 00:00.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // 计时格式化的是时长，不能受本地时区偏移影响
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Created here so onAttachedToWindow has a scheduler to use; that method replaces it if it
        // has been shut down.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fills the centre slots from the current team state before any match result event
        // arrives.
        loadTeams();
    }

    //取出我的队伍
    private int takeMyTeamSlot(List<PlayerAttributes> players, List<Integer> teamSlots) {
        // Finds my player by uid, stores the position of its team id as mineTeamIndex and removes
        // that id from teamSlots, so the caller's list is left with only the other teams. Example:
        // slots [7, 4, 9] and my teamId 4 give mineTeamIndex 1, return 4 and leave [7, 9]. If my
        // uid is not among the players, -1 comes back and the list is unchanged.
        String myUid = LoginUserStore.getUid();
        int myTeam = -1;
        for (PlayerAttributes player:players){
            if (myUid.equals(player.uid)){
                for (int i = 0; i < teamSlots.size(); i++) {
                    if (player.teamId == teamSlots.get(i)) {
                        mineTeamIndex = i;
                        // remove(int) removes by position and returns the removed id; the break
                        // right after keeps the inner loop from indexing the shortened list.
                        myTeam = teamSlots.remove(i);
                        updateTeamBackground();
                        break;
                    }
                }
            }

        }
        return myTeam;
    }

    /**
     * Placeholder players with no uid, which TeamPlayerAdapter shows as waiting rows; a count of
     * zero or less gives an empty list.
     */
    private List<PlayerAttributes> createEmptyPlayers(int count){
        List<PlayerAttributes> players = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            players.add(new PlayerAttributes());
        }
        return players;
    }

    /**
     * Returns a new list, so the fill methods can pad it without changing the event's own player
     * list.
     */
    private List<PlayerAttributes> filterByTeam(List<PlayerAttributes> players, int team) {
        List<PlayerAttributes> teamPlayers = new ArrayList<>();
        for (PlayerAttributes player:players){
            if (player.teamId==team){
                teamPlayers.add(player);
            }
        }
        return teamPlayers;
    }

    /**
     * Binds one centre slot: it shows the waiting state at once, then the player's badge, avatar
     * and name if the user info fetch succeeds; if the fetch fails, the waiting state stays.
     */
    private void bindMinePlayer(LinearLayout layout, String uid, Integer mineRingId) {
        HeadIconView headIconView = layout.findViewById(R.id.team_match_my_header);
        TextView nameTv = layout.findViewById(R.id.team_match_my_name_tv);
        RingView ringView = layout.findViewById(R.id.team_match_my_ring_view);
        ImageView badgeView = layout.findViewById(R.id.team_match_my_badge);

        // Each slot is reset first because the same five layouts are bound again on every match
        // event; an empty uid keeps this waiting look.
        headIconView.showDefaultAvatar();
        headIconView.setHeadResource(R.drawable.team_match_palyer_hoder_ic);
        nameTv.setText("匹配中");
        nameTv.setTextColor(Color.parseColor("#999999"));
        nameTv.setBackgroundResource(0);
        badgeView.setImageDrawable(null);
        bindRing(ringView, mineRingId);

        if (!TextUtils.isEmpty(uid)){
            UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The badge image is the level info URL for the user's star count and
                    // challenger flag.
                    ImageLoader.displayImage(QualifyingLevelManager.getInstance().getLevelInfo(userInfo.grade_info.star, userInfo.grade_info.isChallenger()).url, badgeView);
                    headIconView.bindUser(userInfo.getUid(), userInfo.getSmallAvatar(), userInfo.getFrameId());
                    nameTv.setText(userInfo.nickname);
                    // Only my own slot gets white text and the team-coloured flag;
                    // setMineNameBackground reads mineTeamIndex when the callback runs, so a flag
                    // set before takeMyTeamSlot has run is grey.
                    if(LoginUserStore.getUid().equals(uid)){
                        nameTv.setTextColor(Color.WHITE);
                        setMineNameBackground(nameTv);
                    }else{
                        nameTv.setTextColor(Color.parseColor("#999999"));
                        nameTv.setBackgroundResource(0);
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    /**
     * A null or 0 ring id, or an id RingManager has no model for, hides the ring view; every
     * branch sets visibility, so a reused view never keeps an earlier ring.
     */
    private void bindRing(RingView ringView, Integer mineRingId) {
        if (mineRingId == null || mineRingId == 0) {
            ringView.setVisibility(View.GONE);
            return;
        }
        RingModel ringModel = RingManager.getInstance().getRingModel(mineRingId);
        if (ringModel != null) {
            ringView.setVisibility(View.VISIBLE);
            ringView.bindRing(ringModel);
        }else{
            ringView.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the list in place to five entries; a list that already has five or more gets nothing
     * added, since the count passed is zero or negative.
     */
    private void fillRightTeam(List<PlayerAttributes> players) {
        players.addAll(createEmptyPlayers(5 - players.size()));
        rightAdapter.setDataList(players);
        rightAdapter.notifyDataSetChanged();
    }

    private void fillLeftTeam(List<PlayerAttributes> players ) {
       players.addAll(createEmptyPlayers(5 - players.size()));
       leftAdapter.setDataList(players);
       leftAdapter.notifyDataSetChanged();
    }

    /**
     * Binds players in list order starting at slot 0; slots past the list length keep what they
     * showed before.
     */
    private void bindMinePlayers(List<PlayerAttributes> players) {
        for (int i = 0; i < players.size(); i++) {
            bindMinePlayer(minePlayerLayouts[i], players.get(i).uid, players.get(i).ringId);
        }
    }

    private void initViews() {
        Context context = getContext();
        // The inflated layout is attached to this view, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.online_team_matching_view, this, true);
        titleView = findViewById(R.id.team_match_title_tv);
        cancelView = findViewById(R.id.team_match_cancel_tv);
        searchDescView = findViewById(R.id.team_match_search_desc_tv);
        minePlayerLayouts = new LinearLayout[5];
        minePlayerLayouts[0] = findViewById(R.id.team_match_mine1_layout);
        minePlayerLayouts[1] = findViewById(R.id.team_match_mine2_layout);
        minePlayerLayouts[2] = findViewById(R.id.team_match_mine3_layout);
        minePlayerLayouts[3] = findViewById(R.id.team_match_mine4_layout);
        minePlayerLayouts[4] = findViewById(R.id.team_match_mine5_layout);
        teamCenterLayout = findViewById(R.id.team_match_center_team_layout);
        leftTeamList= findViewById(R.id.team_match_left_team_rv);
        leftTeamList.setLayoutManager(new LinearLayoutManager(context));
        rightTeamList= findViewById(R.id.team_match_right_team_rv);
        rightTeamList.setLayoutManager(new LinearLayoutManager(context));

        ViewHelper.addClickEffect(cancelView);
        // cancelListener is called with no null check, so setOnCancelMatchListener must run before
        // the button can be clicked; the cancel request uses the team id held in GameState at
        // click time.
        cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                GameConnect.getInstance().sendCancelMatch(GameState.teamInfo.teamId);
                cancelListener.onCancel();
            }
        });
    }

    /**
     * Acts only outside champion rounds and only once the match state reports a match; it is
     * called from both show and onAttachedToWindow.
     */
    private void maybeShowMatching() {
        if (!GameState.isChampionRound() && GameState.matchInfo.isMatched()){
            post(MatchStartRunnable.create(this));
            cancelView.setVisibility(View.GONE);
        }
    }

    private ScheduledExecutorService scheduler;
    /**
     * Each call adds one second of waiting time and does nothing once matchStarted is set; the
     * view changes are posted through MainThreadExecutor. Example: the 30th call reaches 30,000 ms
     * and posts the hint, and the visibility check stops later calls from posting it once the hint
     * is visible.
     */
    final void onTimerTick() {
        if (matchStarted) return;
        matchElapsedMillis += 1000;
        if (matchElapsedMillis >= 30_000 && searchDescView.getVisibility() != VISIBLE) {
            MainThreadExecutor.post(ExpandSearchHintRunnable.create(this));
        }
        MainThreadExecutor.post(TimerTextRunnable.create(this));
    }

    private void updateTeamBackground() {
        // Index 0, 1 or 2 colours the centre blue, red or yellow, and the left and right lists get
        // the other two colours in that same order; index 1 gives a red centre, blue left and
        // yellow right. -1 or any other value leaves the backgrounds as they are.
        switch (mineTeamIndex) {
            case 0:
                teamCenterLayout.setBackgroundResource(R.drawable.team_match_mteam_blue_bg);
                leftTeamList.setBackgroundResource(R.drawable.team_match_oteam_red_bg);
                rightTeamList.setBackgroundResource(R.drawable.team_match_oteam_yellow_bg);
                break;
            case 1:
                teamCenterLayout.setBackgroundResource(R.drawable.team_match_mteam_red_bg);
                leftTeamList.setBackgroundResource(R.drawable.team_match_oteam_blue_bg);
                rightTeamList.setBackgroundResource(R.drawable.team_match_oteam_yellow_bg);
                break;
            case 2:
                teamCenterLayout.setBackgroundResource(R.drawable.team_match_mteam_yellow_bg);
                leftTeamList.setBackgroundResource(R.drawable.team_match_oteam_blue_bg);
                rightTeamList.setBackgroundResource(R.drawable.team_match_oteam_red_bg);
                break;
        }
    }

    /**
     * Binds the centre slots from the team's member lists; when a match exists and the team has at
     * most one name, the matched uids replace the names. The id at the same index, or 0 when the
     * id list is shorter, is passed as the ring id, and 0 hides the ring. Example: one name,
     * matchedUids [a, b, c] and one id put a, b and c in slots 0 to 2, and slots 1 and 2 get 0.
     */
    private void loadTeams(){
        List<String> uidList = new ArrayList<>(GameState.teamInfo.getMemberNames());
        List<Integer> teamList = new ArrayList<>(GameState.teamInfo.getMemberIds());
        if (GameState.matchInfo.isMatched() && uidList.size() <= 1 && GameState.matchInfo.matchedUids != null){
            uidList.clear();
            uidList.addAll(GameState.matchInfo.matchedUids);
        }
        for (int i = 0; i < uidList.size(); i++){
            int team = i >= teamList.size()?0: teamList.get(i);
            bindMinePlayer(minePlayerLayouts[i], uidList.get(i),team);
        }
    }

    private long matchElapsedMillis;
    private SimpleDateFormat timeFormat;
    /**
     * The title shows the waiting time as mm:ss, so 75,000 ms reads 01:15; after the match start
     * title is set, this returns without changing it.
     */
    final void updateTimerText() {
        if (matchStarted) {
            return;
        }
        String text = String.format("匹配中... (%s)", timeFormat.format(new Date(matchElapsedMillis)));
        titleView.setText(text);
    }

    /**
     * The key star count alone picks between the two texts; in the code shown, only
     * showMatchStarting hides the hint again.
     */
    final void showExpandSearchHint() {
        if (matchStarted) {
            return;
        }
        searchDescView.setVisibility(View.VISIBLE);
        if (LoginUserStore.getKeyStar() <= 72){
            searchDescView.setText("正在扩大搜索范围，您可能匹配到更高段位的对手");
        } else {
            searchDescView.setText("正在扩大搜索范围，再等一等哦~");
        }
    }

    /**
     * -1 (my team not yet found) gives grey; 0, 1 and 2 give the same colour as the centre
     * background in updateTeamBackground; any other value leaves the background unchanged.
     */
    private void setMineNameBackground(TextView nameTv) {
        switch (mineTeamIndex) {
            case -1:
                nameTv.setBackgroundResource(R.drawable.team_match_flag_gray_bg);
                break;
            case 0:
                nameTv.setBackgroundResource(R.drawable.team_match_flag_blue_bg);
                break;
            case 1:
                nameTv.setBackgroundResource(R.drawable.team_match_flag_red_bg);
                break;
            case 2:
                nameTv.setBackgroundResource(R.drawable.team_match_flag_yellow_bg);
                break;
        }
    }

    /**
     * Set once by showMatchStarting and never cleared here; after that, ticks, the timer title and
     * the search hint all return early.
     */
    private boolean matchStarted;

    final void onMatchStartRequested() {
        showMatchStarting();
    }
    /**
     * The guard makes repeat calls do nothing, so the starting title, hidden hint and hidden
     * cancel button are set only once.
     */
    public void showMatchStarting() {
        if (matchStarted) {
            return;
        }
        matchStarted = true;

        searchDescView.setVisibility(GONE);

        titleView.setText("比赛即将开始");
        titleView.setBackgroundResource(R.drawable.team_match_start_title_bg);
        cancelView.setVisibility(GONE);
    }

    @Override
    public void show(FragmentContainer container) {
        super.show(container);
        maybeShowMatching();
    }


    @Override
    public boolean onBackPressed() {
        // Every back press is reported as handled.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so match events reach this view only
        // while it is attached.
        EventBus.getDefault().register(this);
        // Ticks start at once and repeat every 1000 ms. After shutdown on detach the same
        // scheduler cannot be rescheduled, so a new one is created when attaching again.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(TimerTickRunnable.create(this),0,1000, TimeUnit.MILLISECONDS);
        maybeShowMatching();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Shutdown stops further ticks but keeps matchElapsedMillis, so if the view is attached
        // again the count goes on from where it stopped.
        scheduler.shutdown();
    }

    //接收到匹配成功广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMatchPlayers(PlayerList playerList) {
        // Any team id count other than three, or a null or empty player list, leaves the screen
        // unchanged. After takeMyTeamSlot removes my team, slot 0 fills the left list and slot 1
        // the right. If my uid is missing, nothing is removed, the centre gets only players whose
        // teamId is -1, and the third id is never shown.
        ArrayList<PlayerAttributes> players = playerList.players;
        List<Integer> teamSlotList = new ArrayList<>(GameState.matchInfo.teamIds);
        if (players == null || players.isEmpty() || teamSlotList.isEmpty() || teamSlotList.size() != 3){
            return;
        }
        //取出我的队伍
        int myTeamSlot = takeMyTeamSlot(players, teamSlotList);
        bindMinePlayers(filterByTeam(players,myTeamSlot));
        fillLeftTeam(filterByTeam(players,teamSlotList.get(0)));
        fillRightTeam(filterByTeam(players,teamSlotList.get(1)));
    }

    public interface OnCancelMatchListener{
        void onCancel();
    }
    private OnCancelMatchListener cancelListener;

    public void setOnCancelMatchListener(OnCancelMatchListener listener){
        this.cancelListener = listener;
    }

    /**
     * Shows one opposing player per row; a row with an empty uid is a placeholder made by
     * createEmptyPlayers.
     */
    private class TeamPlayerAdapter extends  BaseRecyclerAdapter<PlayerAttributes>{

        public TeamPlayerAdapter(List<PlayerAttributes> list) {
            super(TeamMatchingFragment.this.getContext(), R.layout.online_team_matching_other_player_item, list);
        }

        @Override
        protected void bindItem(ViewHolder viewHolder, PlayerAttributes playerAttributes, int pos) {
            HeadIconView headIconView = (HeadIconView) viewHolder.getView(R.id.team_match_header);
            TextView nameTextView = (TextView) viewHolder.getView(R.id.team_match_name);
            RingView ringView = (RingView) viewHolder.getView(R.id.team_match_ring_view);
            // Placeholder rows hide the border and show the waiting text; real rows show the
            // border at once and get avatar and name only if the fetch succeeds.
            if (TextUtils.isEmpty(playerAttributes.uid)){
                headIconView.setBorderVisible(false);
                headIconView.setHeadResource(R.drawable.team_match_palyer_hoder_ic);
                nameTextView.setText("匹配中");
            }else{
                headIconView.setBorderVisible(true);
                UserInfoManager.getInstance().fetchUserInfo(playerAttributes.uid, new UserInfoListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        headIconView.bindUser(userInfo.getUid(), userInfo.getSmallAvatar(), userInfo.getFrameId());
                        nameTextView.setText(userInfo.nickname);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
            // Applied to placeholder and real rows alike, so a reused row never keeps the ring of
            // the player it showed before.
            bindRing(ringView,playerAttributes.ringId);
        }
    }

}
