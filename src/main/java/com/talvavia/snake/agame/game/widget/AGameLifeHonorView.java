/*
 * Shows a queue of honor cards as the player's score nears and passes earlier records: the
 * player's own best scores and friends' scores at or above them. refresh builds the list of target
 * scores from the rank caches, sorted ascending, with zero-or-less and repeated scores dropped.
 * Each dispatchHonors call moves targets within 1000 points into honorItems, marks reached ones as
 * shown, and drives a Handler callback. Message 1 inflates the head card and fades it in. Message
 * 2 stamps reached cards as completed and removes them 2 s later, which then requests the next
 * card. Flags on each HonorItem track this lifecycle, and each card's view holds its item as its
 * tag.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.NumberFormatUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.Collections;

public class AGameLifeHonorView extends FrameLayout {

    /**
     * Pending targets in ascending score order, taken from the front by dispatchHonors.
     */
    private ArrayList<RankCandidate> candidates = new ArrayList<>();

    /**
     * Targets already taken from candidates; the head is the card allowed to enter.
     */
    ArrayList<HonorItem> honorItems = new ArrayList<>();

    Handler handler;

    /**
     * False until the first dispatchHonors after refresh; the end of dispatchHonors uses it.
     */
    private boolean hasDispatched = false;

    /**
     * Called through the handler and also directly from dispatchHonors.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        // Each child's item is taken out of the queue, but only views flagged as removing are
        // detached; i-- rechecks the index after a removal shifts the next child down.
        final void removeFinishedViews() {
            for (int i=0; i<getChildCount(); i++) {
                View child = getChildAt(i);
                HonorItem honorItem = (HonorItem) child.getTag();
                if (honorItem.removing) {
                    removeViewAt(i);
                    i--;
                }
                honorItems.remove(honorItem);
            }
        }

        final void removeItem(HonorItem honorItem) {
            honorItem.removing = true;
            // The removal is posted before message 1 is sent, so both run in order on the main
            // queue and the entry check sees the next item at the head.
            handler.post(() -> removeFinishedViews());
            handler.sendEmptyMessage(1);
        }
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 进场
                    if (honorItems.isEmpty()) {
                        return true;
                    }
                    if (honorItems.get(0).animating) {
                        return true;
                    }
                    if (honorItems.get(0).entered) {
                        return true;
                    }
                    // A new card enters only when every card on screen is completed, so at most
                    // one uncompleted card is shown at a time.
                    for(int i=0; i<getChildCount(); i++) {
                        HonorItem honorItem = (HonorItem) getChildAt(i).getTag();
                        if (!honorItem.completed) {
                            return true;
                        }
                    }
                    HonorItem honorItem = honorItems.get(0);
                    View view = null;
                    // The layout is chosen by type; each of the five RankCandidate types has its
                    // own.
                    if (honorItem.type == RankCandidate.TYPE_SELF_SUPER_HISTORY) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_super_history, AGameLifeHonorView.this, false);
                    } else if (honorItem.type == RankCandidate.TYPE_SELF_HISTORY) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_history, AGameLifeHonorView.this, false);
                    } else if (honorItem.type == RankCandidate.TYPE_SELF_WEEK) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_week, AGameLifeHonorView.this, false);
                    } else if (honorItem.type == RankCandidate.TYPE_FREIEND_HISTORY) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_friend_history, AGameLifeHonorView.this, false);
                    }  else if (honorItem.type == RankCandidate.TYPE_FREIEND_WEEK) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_friend_week, AGameLifeHonorView.this, false);
                    }
                    HeadIconView headIcon = (HeadIconView) view.findViewById(R.id.honor_headicon);
                    headIcon.bindUser(honorItem.uid, honorItem.avatarUrl, honorItem.frameId);
                    TextView nickname = (TextView) view.findViewById(R.id.honor_nickname);
                    nickname.setText(honorItem.nickname);
                    TextView score = view.findViewById(R.id.honor_score);
                    score.setText(NumberFormatUtil.formatNumber(honorItem.score));
                    ((ImageView) view.findViewById(R.id.honor_completed)).setVisibility(INVISIBLE);
                    addView(view, new FrameLayout.LayoutParams(DensityUtil.dpToPx(150), DensityUtil.dpToPx(70), Gravity.RIGHT | Gravity.TOP));
                    // The tag links the view back to its item for case 2 and removeFinishedViews.
                    view.setTag(honorItem);
                    honorItem.animating = true;
                    AnimationDrawable bg = (AnimationDrawable) view.findViewById(R.id.honor_bg).getBackground();
                    bg.start();
                    int animationOffset = 0;
                    // Sums the frame durations of the background animation, so the contents fade
                    // in only after it has played once.
                    for (int i=0; i<bg.getNumberOfFrames(); i++) {
                        animationOffset += bg.getDuration(i);
                    }
                    AlphaAnimation headIconAnimation = new AlphaAnimation(0, 1);
                    headIconAnimation.setInterpolator(new LinearInterpolator());
                    headIconAnimation.setDuration(200);
                    headIconAnimation.setFillAfter(true);
                    headIconAnimation.setStartOffset(animationOffset);
                    headIcon.startAnimation(headIconAnimation);

                    AlphaAnimation nicknameAnimation = new AlphaAnimation(0, 1);
                    nicknameAnimation.setInterpolator(new LinearInterpolator());
                    nicknameAnimation.setDuration(200);
                    nicknameAnimation.setFillAfter(true);
                    // Nickname and score fade in together, 200 ms after the head icon starts.
                    nicknameAnimation.setStartOffset(animationOffset + headIconAnimation.getDuration());
                    nickname.startAnimation(nicknameAnimation);

                    AlphaAnimation scoreAnimation = new AlphaAnimation(0, 1);
                    scoreAnimation.setInterpolator(new LinearInterpolator());
                    scoreAnimation.setDuration(200);
                    scoreAnimation.setFillAfter(true);
                    scoreAnimation.setStartOffset(animationOffset + headIconAnimation.getDuration());
                    scoreAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Entry ends here; if the score was reached while the card was
                            // entering, message 2 follows at once.
                            honorItem.animating = false;
                            honorItem.entered = true;
                            if (honorItem.shown) {
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    score.setAnimation(scoreAnimation);
                    break;
                case 2:
                    // 达成
                    for(int i=0; i<getChildCount(); i++) {
                        View child = getChildAt(i);
                        final HonorItem honor = (HonorItem) child.getTag();
                        // Only cards that are reached, fully entered and not yet stamped are
                        // completed, so repeated messages do not stamp a card twice.
                        if (honor.shown && honor.entered && !honor.completed) {
                            ImageView icon = (ImageView) child.findViewById(R.id.honor_completed);
                            icon.setVisibility(VISIBLE);
                            honor.completed = true;
                            // Drops the stamp from 25 dp above into place over 150 ms.
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                                    Animation.ABSOLUTE, -DensityUtil.dpToPx(25), Animation.RELATIVE_TO_PARENT, 0);
                            translateAnimation.setInterpolator(new AccelerateInterpolator());
                            translateAnimation.setDuration(150);
                            translateAnimation.setFillAfter(true);
                            icon.startAnimation(translateAnimation);

                            // The completed card stays 2 s before removal, and the removal also
                            // requests the next entry.
                            handler.postDelayed(() -> removeItem(honor), 2000);
                        }
                    }
                    break;
            }

            return false;
        }
    };

    public AGameLifeHonorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The handler must exist before refresh, because refresh clears its queue.
        handler = new Handler(Looper.getMainLooper(), messageCallback);
        refresh();
    }

    /**
     * Ascending by score, then by type constant, so deduplication keeps the lower type: a self
     * history best of 5000 is kept over a friend's 5000.
     */
    static int compareCandidates(RankCandidate a, RankCandidate b) {
        if (a.score != b.score) {
            return a.score - b.score;
        }
        return a.type - b.type;
    }

    public void refresh() {
        candidates.clear();
        honorItems.clear();
        removeAllViews();
        // Clearing the views and pending messages discards cards and timers from a previous run.
        handler.removeCallbacksAndMessages(null);

        hasDispatched = false;
        UserScoreInfo selfSuperHistory = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (selfSuperHistory != null) {
            RankCandidate candidate = new RankCandidate();
            candidate.type = RankCandidate.TYPE_SELF_SUPER_HISTORY;
            candidate.info = null;
            candidate.rank = 0;
            candidate.score = selfSuperHistory.exciteStat.max_score;
            candidates.add(candidate);
        }

        RankCandidate selfHistory = new RankCandidate();
        selfHistory.type = RankCandidate.TYPE_SELF_HISTORY;
        selfHistory.info = null;
        selfHistory.rank = 0;
        selfHistory.score = LifeWorldRankCache.getInstance().getRankInfo().historyBest;
        candidates.add(selfHistory);

        // A friend counts only when their history best is at least the player's; rank is the
        // 1-based order among those friends in list order.
        int historyRank = 0;
        for (RankFriendInfo info: FriendRankCache.getInstance().getFriendRankList()) {
            if (info.excite_info.history_best >= selfHistory.score) {
                RankCandidate candidate = new RankCandidate();
                candidate.type = RankCandidate.TYPE_FREIEND_HISTORY;
                candidate.info = info;
                candidate.rank = ++ historyRank;
                candidate.score = info.excite_info.history_best;
                candidates.add(candidate);
            }
        }

        RankCandidate selfWeek = new RankCandidate();
        selfWeek.type = RankCandidate.TYPE_SELF_WEEK;
        selfWeek.info = null;
        selfWeek.rank = 0;
        selfWeek.score = LifeWorldRankCache.getInstance().getRankInfo().weekBest;
        candidates.add(selfWeek);

        int weekRank = 0;
        for (RankFriendInfo info: FriendRankCache.getInstance().getFriendRankList()) {
            if (info.excite_info.week_best >= selfWeek.score) {
                RankCandidate candidate = new RankCandidate();
                candidate.type = RankCandidate.TYPE_FREIEND_WEEK;
                candidate.info = info;
                candidate.rank = ++ weekRank;
                candidate.score = info.excite_info.week_best;
                candidates.add(candidate);
            }
        }

        Collections.sort(candidates, AGameLifeHonorView::compareCandidates);
        // After the ascending sort, scores of zero or less sit at the front.
        while (!candidates.isEmpty() && candidates.get(0).score <= 0) {
            candidates.remove(0);
        }
        // Keeps the first of each run of equal scores; i-- rechecks the same index after a
        // removal.
        for (int i=1; i<candidates.size(); i++) {
            if (candidates.get(i).score == candidates.get(i-1).score) {
                candidates.remove(i); i --;
            }
        }
    }

    public void dispatchHonors(int score) {
        // 把分数与当前分数相差不到1000的候选者加入要展示的荣誉
        while (!candidates.isEmpty() && candidates.get(0).score - (3 * 60 * 5 + 20 * 5) < score) {
            RankCandidate candidate = candidates.get(0);
            HonorItem honorItem = new HonorItem();
            honorItem.score = candidate.score;
            honorItem.type = candidate.type;
            honorItem.rank = candidate.rank;
            // Self targets use the logged-in user's profile; friend targets combine the uid and
            // avatar from the rank entry with the frame and nickname from UserInfoManager.
            if (candidate.type == RankCandidate.TYPE_SELF_HISTORY || candidate.type == RankCandidate.TYPE_SELF_WEEK || candidate.type == RankCandidate.TYPE_SELF_SUPER_HISTORY) {
                honorItem.uid = LoginUserStore.getUid();
                honorItem.avatarUrl = LoginUserStore.getAvatar();
                honorItem.frameId = LoginUserStore.getHeadFrameInUse();
                honorItem.nickname = LoginUserStore.getNickname();
            } else if (candidate.type == RankCandidate.TYPE_FREIEND_HISTORY || candidate.type == RankCandidate.TYPE_FREIEND_WEEK) {
                honorItem.uid = candidate.info.getUid();
                honorItem.avatarUrl = candidate.info.getAvatarUrl();
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(candidate.info.getUid());
                honorItem.frameId = userInfo.getFrameId();
                honorItem.nickname = userInfo.nickname;
            }
            honorItems.add(honorItem);
            candidates.remove(0);
        }

        // Every leading item already reached is marked shown, stopping at the first item still
        // above the score; only the head can trigger a message.
        for (int i=0; i<honorItems.size() && honorItems.get(i).score <= score; i++) {
            honorItems.get(i).shown = true;
            if (i == 0) {
                HonorItem honorItem = honorItems.get(i);
                // A head that has entered is stamped now; a head that has neither entered nor
                // started animating starts its entry, and its onAnimationEnd sends message 2
                // because shown is set.
                if (honorItem.entered && !honorItem.completed) {
                    Message message = Message.obtain(handler, 2);
                    // handleMessage is called directly, so this step runs now instead of going
                    // through the queue.
                    messageCallback.handleMessage(message);
                }
                if (!honorItem.entered && !honorItem.animating) {
                    Message message = Message.obtain(handler, 1);
                    messageCallback.handleMessage(message);
                }
            }
        }
        // From the second call on, the head card enters as soon as it is queued, before its score
        // is reached; on the first call after refresh only a reached head enters.
        if (hasDispatched && !honorItems.isEmpty()) {
            HonorItem honorItem = honorItems.get(0);
            if (!honorItem.entered && !honorItem.animating) {
                Message message = Message.obtain(handler, 1);
                messageCallback.handleMessage(message);
            }
        }
        hasDispatched = true;
    }

    /**
     * The type constants also set the tie order in compareCandidates.
     */
    class RankCandidate {
        final static int TYPE_SELF_SUPER_HISTORY = 1;
        final static int TYPE_SELF_HISTORY = 2;
        final static int TYPE_FREIEND_HISTORY = 3;
        final static int TYPE_SELF_WEEK = 4;
        final static int TYPE_FREIEND_WEEK = 5;

        int type;
        RankFriendInfo info;
        /**
         * 1-based position among qualifying friends; 0 for self targets.
         */
        int rank;
        int score;
    }

    class HonorItem {
        int type;
        String uid;
        String avatarUrl;
        int score;
        String nickname;
        int frameId;
        int rank;
        /**
         * shown: score reached; entered: fade-in done; completed: stamp shown; animating: fade-in
         * running; removing: flagged for the next removeFinishedViews.
         */
        boolean shown;
        boolean entered;
        boolean removing;
        boolean completed;
        boolean animating;
    }
}
