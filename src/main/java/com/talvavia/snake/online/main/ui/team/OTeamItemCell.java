/*
 * Renders one player's row in a team result list: avatar, gender, name, rank, length, kills, the
 * player's share of the team's total length as a bar and a percentage, and salutation badges. bind
 * is the entry point. It fills the views from an OlGamerScore, tints the texts with the team
 * colour chosen by index, and wires three click paths: following the player, opening the player's
 * profile, and a zan button that sends gift 30002. The zan path uses a pending count, an owned
 * count of that gift, or a paid dialog, in that order. zannedUids, zanStopped and zanAnimCount
 * persist across bind calls on the same cell instance.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.model.misc.SalutationConfig;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.chat.cache.PendingCounter;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.chat.ui.dialog.GameEndZanOutDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.api.GiftApi;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors inflate the layout and look up every child view. The cell therefore works
 * whether it is created from code or from XML, and the public view fields are ready before bind is
 * called.
 */
public class OTeamItemCell extends FrameLayout {
    public HeadIconView headIcon;
    public ImageView genderIcon;
    public TextView nameText;
    public TextView lengthText;
    public TextView killText;
    public CustomProportionView proportionView;
    public ImageView addFriendIcon;
    public RelativeLayout rootLayout;
    private ImageView mvpIcon;

    FrameLayout zanLayout;
    private TextView rankText;
    private RecyclerView salutationList;

    private TextView proportionText;
    /**
     * Holds the uids this cell has zanned successfully; only the success callbacks add to it. bind
     * checks it so that a later bind does not show the zan button again for those players.
     */
    List<String> zannedUids = new ArrayList<>();
    /**
     * hideZanButton sets this flag, and the animation listener checks it to end its restart loop.
     * No code here sets it back to false, so once the loop stops it stays stopped for this cell.
     */
    private boolean zanStopped;
    /**
     * Counts completed shake cycles. Each third completion adds a one-second pause before the next
     * cycle.
     */
    private int zanAnimCount;
    /**
     * A grey default that bind replaces with the team foreground colour for index before it is
     * used for the texts and the bar.
     */
    private int rankColor = Color.parseColor("#999999");

    public OTeamItemCell(Context context) {
        super(context);
        initViews();
    }

    public OTeamItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The gender drawable is set even when showGender is false. INVISIBLE rather than GONE keeps
     * the icon's space, so names stay aligned across rows whether or not the gender is known.
     */
    private void bindUser(IAvatarSource source, String name, boolean isMale, boolean showGender) {
        headIcon.showAvatar(source);
        int resId = isMale ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background;
        genderIcon.setImageResource(resId);
        if (showGender) {
            genderIcon.setVisibility(VISIBLE);
        } else {
            genderIcon.setVisibility(INVISIBLE);
        }
        nameText.setText(name);
    }

    private void bindScore(OlGamerScore score) {
        // When the score carries no embedded user info, the avatar and name come from an
        // asynchronous fetch by uid. Until the fetch succeeds, the views keep whatever they showed
        // before. A failed fetch leaves them untouched.
        if (score.simpleUserInfo == null || score.simpleUserInfo.isNull()) {
            // 兜底的逻辑
            UserInfoManager.getInstance().fetchUserInfo(score.uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    bindUser(userInfo, userInfo.nickname, userInfo.isMale(), userInfo.hasGender());
                }

                @Override
                public void onFail(String desc) {

                }
            });
        } else {
            // Uses the embedded data directly, so no network round trip is needed.
            bindUser(score.simpleUserInfo, score.getName(), score.isMale(), score.hasGender());
        }
    }

    /**
     * Maps each salutation key to its small drawable and drops keys that SalutationConfig does not
     * resolve. The list is hidden when the input is null or empty, or when no key resolves. For
     * example, ["a","b"] with only "b" known shows one icon. A new adapter is built on every call.
     */
    private void bindSalutations(ArrayList<String> list) {
        if (list == null || list.size() == 0) {
            salutationList.setVisibility(GONE);
            return;
        }

        List<Integer> source = new ArrayList<>();
        for (String key : list) {
            SalutationInfo salutationInfo = SalutationConfig.getSalutation(key);
            if (salutationInfo != null) {
                source.add(salutationInfo.smallDrawableId);
            }
        }
        if (source.size() == 0) {
            salutationList.setVisibility(GONE);
        } else {
            salutationList.setVisibility(VISIBLE);
            BaseRecyclerAdapter<Integer> adapter = new BaseRecyclerAdapter<Integer>(this.getContext(), R.layout.ogame_over_child_salutation_item, source) {
                @Override
                protected void convert(ViewHolder viewHolder, Integer item, int position) {
                    // Assumes the item layout's root view is itself an ImageView; any other root
                    // would make this cast fail.
                    ImageView imgView = (ImageView) viewHolder.getItemView();
                    imgView.setImageResource(item);
                }
            };
            salutationList.setAdapter(adapter);
        }
    }

    /**
     * Must run before any bind, because every field read in bind is assigned here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_over_child_view, this);
        headIcon = (HeadIconView) findViewById(R.id.gruop_over_child_head_icon);
        genderIcon = (ImageView) findViewById(R.id.gruop_over_child_gender);
        nameText = (TextView) findViewById(R.id.group_over_chile_name);
        lengthText = (TextView) findViewById(R.id.group_over_child_lendth);
        killText = (TextView) findViewById(R.id.group_over_child_kill);
        proportionView = (CustomProportionView) findViewById(R.id.group_cell_proportion);
        proportionText = (TextView) findViewById(R.id.group_cell_proportion_tx);
        addFriendIcon = (ImageView) findViewById(R.id.group_over_chile_addfriend);
        rootLayout = (RelativeLayout) findViewById(R.id.gruop_over_child_root);
        zanLayout = (FrameLayout) findViewById(R.id.group_over_zan_imv);
        rankText = (TextView) findViewById(R.id.gruop_over_child_rank);
        mvpIcon = (ImageView) findViewById(R.id.group_mvp_img);

        salutationList = (RecyclerView) findViewById(R.id.group_over_child_salutation_rc);
        // The list scrolls horizontally. The decoration is added here, once per cell, because
        // adding it in bind would stack another decoration on every rebind.
        salutationList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        salutationList.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dpToPx(5.0f), 0, 0));
    }

    final void showLoginDialog() {
        LoginDialog.show(this.getContext(), "LP00", null);
    }

    /**
     * Returns 12 while the context is the in-game activity and 6 otherwise. The value is passed
     * unchanged as the source argument of sendGiftWithCallback.
     */
    final int getGiftSendSource() {
        if (GameState.isInGameActivity(getContext())) {
            return 12;
        }
        return 6;
    }

    /**
     * clearAnimation stops the running set. The flag then keeps onAnimationEnd from restarting it,
     * which it would otherwise do.
     */
    final void hideZanButton() {
        zanLayout.setVisibility(GONE);
        zanLayout.clearAnimation();
        zanStopped = true;
    }

    /**
     * One cycle lasts 800 ms. The button scales up to 1.1 over the first 100 ms, then rotates
     * 0→6→-6→6→-6→6→-6→0 degrees in 100 ms steps from 100 ms to 800 ms, and scales back to 1
     * between 700 and 800 ms. Each scale and rotation pivots on the view's centre.
     */
    private void playZanAnimation() {
        final AnimationSet animationSet = new AnimationSet(true);
        final ScaleAnimation scaleIn = new ScaleAnimation(
                1, 1.1f,    //缩放比例(起始x缩放比例，结束x缩放比例)
                1, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,   //缩放锚点
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(100);
        animationSet.addAnimation(scaleIn);


        final RotateAnimation ra0 = new RotateAnimation(0, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra0.setDuration(100);
        ra0.setStartOffset(100);
        animationSet.addAnimation(ra0);

        final RotateAnimation ra1 = new RotateAnimation(6, -6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra1.setDuration(100);
        ra1.setStartOffset(200);
        animationSet.addAnimation(ra1);

        final RotateAnimation ra2 = new RotateAnimation(-6, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra2.setDuration(100);
        ra2.setStartOffset(300);
        animationSet.addAnimation(ra2);

        final RotateAnimation ra3 = new RotateAnimation(6, -6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra3.setDuration(100);
        ra3.setStartOffset(400);
        animationSet.addAnimation(ra3);

        final RotateAnimation ra4 = new RotateAnimation(-6, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra4.setDuration(100);
        ra4.setStartOffset(500);
        animationSet.addAnimation(ra4);

        final RotateAnimation ra5 = new RotateAnimation(6, -6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra5.setDuration(100);
        ra5.setStartOffset(600);
        animationSet.addAnimation(ra5);

        final RotateAnimation ra6 = new RotateAnimation(-6, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra6.setDuration(100);
        ra6.setStartOffset(700);
        animationSet.addAnimation(ra6);


        final ScaleAnimation scaleOut = new ScaleAnimation(
                1.1f, 1,    //缩放比例(起始x缩放比例，结束x缩放比例)
                1.1f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,   //缩放锚点
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(100);
        scaleOut.setStartOffset(700);
        animationSet.addAnimation(scaleOut);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (zanStopped) {
                    return;
                }
                // Tracing the loop: the first cycle ends with count 1 and the second ends with
                // count 2, and both restart immediately. The third ends with count 3, so the
                // fourth starts after 1000 ms. The result is three back-to-back shakes, then a
                // pause, repeating.
                zanAnimCount++;
                // The finished set has to be reset before it can run again.
                animationSet.reset();
                if (zanAnimCount % 3 == 0) {
                    animationSet.setStartOffset(1000);
                    animationSet.start();
                } else {
                    // Clears the 1000 ms offset that an earlier pause may have left on the set;
                    // otherwise every later cycle would also wait.
                    animationSet.setStartOffset(0);
                    animationSet.startNow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // setAnimation attaches the set without starting it. start() then schedules it to begin on
        // the next drawn frame.
        zanLayout.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * Hides the whole row while leaving the bound data and listeners in place.
     */
    public void hideRoot() {
        rootLayout.setVisibility(GONE);
    }

    /**
     * index selects the colours from GameConfig.teamForeColors and teamBgColors, so it must be a
     * valid position in both lists. rankIndex is zero-based. totalLength is the denominator of the
     * share. selectedUid chooses the highlighted row. A null selectedUid highlights the current
     * user and is also the only case in which zan visibility is evaluated.
     */
    public void bind(final OlGamerScore score, int index, int totalLength, int rankIndex, String selectedUid) {
        final String uid = score.uid;
        // Returns before any listener is set. A row with an empty uid therefore keeps the
        // listeners from its previous bind but stays hidden.
        if (TextUtils.isEmpty(uid)) {
            rootLayout.setVisibility(GONE);
            return;
        }
        bindSalutations(score.salutationTag);

        rootLayout.setVisibility(VISIBLE);

        mvpIcon.setVisibility(score.isMvp ? VISIBLE : GONE);
        // rankIndex 0 is shown as "1".
        rankText.setText((rankIndex + 1) + "");

        rankColor = GameConfig.teamForeColors.get(index);
        nameText.setTextColor(rankColor);
        killText.setTextColor(rankColor);
        lengthText.setTextColor(rankColor);

        // 是否是自己
        boolean isSelf = uid.equals(LoginUserStore.getUid());
        // 可以点赞
        if (selectedUid == null) {
            // Zan visibility changes only when zanMode is 1 and the row is not the current user.
            // In any other case zanLayout keeps the visibility it already had from the layout or
            // an earlier bind.
            selectedUid = LoginUserStore.getUid();

            if (PopupFlags.zanMode == 1 && !selectedUid.equals(uid)) {
                if (!zannedUids.contains(score.uid)) {
                    zanLayout.setVisibility(VISIBLE);
                    // The shake plays only for the MVP of the MVP team, and only while
                    // PopupFlags.playMvpAnim is set.
                    if (score.team_id == PopupFlags.mvpTeamId && score.isMvp && PopupFlags.playMvpAnim) {
                        playZanAnimation();
                    }
                } else {
                    zanLayout.setVisibility(GONE);
                }
            }
        }
        boolean isSelectedUser = uid.equals(selectedUid);
        // The selected row gets its team background colour; every other row gets white.
        rootLayout.setBackgroundColor(isSelectedUser ? GameConfig.teamBgColors.get(index) : Color.parseColor("#ffffff"));

        // Resets the icon on every bind, because a successful follow swaps it for the added
        // drawable.
        addFriendIcon.setImageResource(R.drawable.icon_game_over_add_friend);

        bindScore(score);

        lengthText.setText(score.length + "");


        killText.setText(score.kill + "");

        // When totalLength is 0 the share stays 0, so the row shows an empty bar and "0%" instead
        // of dividing by zero.
        float proportion = 0f;
        if (totalLength != 0) {
            proportion = score.length * 1.0f / totalLength;
        }
        proportionView.setDrawColor(rankColor);
        proportionView.setBgColor(Color.parseColor("#C3C3C3"));
        proportionView.setProportion(proportion);
        // Rounds to one decimal and then truncates to an integer. For example, length 150 of 600
        // gives 0.25 → 25.0 → "25%", and a share of 0.4996 gives 49.96 → 50.0 → "50%".
        BigDecimal decimal = new BigDecimal(proportion * 100).setScale(1, BigDecimal.ROUND_HALF_UP);
        proportionText.setText(decimal.intValue() + "%");

        // 是否显示关注按钮
        boolean isFollowed = ConcernManager.getInstance().isConcerned(uid);
        // The follow icon appears only for other players who are not already followed. INVISIBLE
        // keeps its space in the layout, and disabling it blocks taps while it is hidden.
        boolean mayAddFriend = !isSelf && !isFollowed;
        addFriendIcon.setVisibility(mayAddFriend ? VISIBLE : INVISIBLE);
        addFriendIcon.setEnabled(mayAddFriend);

        addFriendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login dialog instead of following.
                if (LoginUserStore.isGuestLogin()) {
                    showLoginDialog();
                } else {
                    // The loading dialog is dismissed in both callbacks. The argument 2 is passed
                    // to concern unchanged.
                    final DialogManager loadingDialog = new DialogManager();
                    loadingDialog.show(getContext(), null, true);
                    ConcernManager.getInstance().concern(uid, 2, new FollowingUserHandler.FollowingUserCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // After a successful follow the icon stays visible but shows the added
                            // drawable and no longer accepts taps.
                            addFriendIcon.setImageResource(R.drawable.icon_game_over_friend_added);
                            addFriendIcon.setEnabled(false);
                            loadingDialog.dismiss();
                            ToastUtil.show("关注成功");
                        }

                        @Override
                        public void onFailure(String desc) {
                            loadingDialog.dismiss();
                            ToastUtil.show(desc);
                        }
                    });
                }
            }
        });

        // The profile listener is attached only when GameState reports that no race is running.
        if (GameState.isNotRacing()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 6, uid);
                }
            });
        }

        // onClicked is the entry point. zanCost is stored on this listener; it is set only in the
        // no-gift branch and is read by the refund steps.
        zanLayout.setOnClickListener(new SingleClickListener() {

            public int zanCost;
            // Fetches the target's current info, then sends the gift under the current match rid.
            // On success the button is hidden, the uid is recorded, an EventBus StringPair of (own
            // nickname, target nickname) is posted, the local count of gift 30002 is replaced by
            // the count the server returned, and any rewards are shown.
            void sendGift(final int giftId, final int count, final boolean chargeDiamond) {
                UserInfoManager.getInstance().fetchUserInfo(score.uid, new UserInfoListener() {
                    @Override
                    public void onSuccess(final UserInfo user) {
                        GameConnect.getInstance().sendGiftWithCallback(user.uid,
                                user.nickname,
                                getGiftSendSource(),
                                giftId,
                                1,
                                count,
                                false,
                                GameState.matchInfo.rid,
                                0,
                                null,
                                new GiftApi.GiftCallback() {
                                    @Override
                                    public void onSuccess(final int count, long beanCount,
                                                          long bomCount, int combo, ArrayList<RewardInfo> rewards) {
                                        hideZanButton();
                                        zannedUids.add(user.uid);
                                        EventBus.getDefault().post(new StringPair(LoginUserStore.getNickname(), user.nickname));
                                        GiftManager.getInstance().setGiftCount(30002, count);
                                        HomePieceManager.showReward(getContext(), rewards);
                                    }

                                    @Override
                                    public void onBagCountError(String desc, int defaultCount) {
                                        zanLayout.setEnabled(true);
                                        ToastUtil.show(desc);
                                        GiftManager.getInstance().setGiftCount(30002, defaultCount);

                                        // 钻石点赞失败，退钱
                                        if (chargeDiamond) {
                                            LoginUserStore.setDiamond(LoginUserStore.getDiamond() + zanCost);
                                        }
                                    }

                                    @Override
                                    public void onFail(String s, int retCode) {
                                        zanLayout.setEnabled(true);
                                        ToastUtil.show(s);

                                        // 钻石点赞失败，退钱
                                        if (chargeDiamond) {
                                            LoginUserStore.setDiamond(LoginUserStore.getDiamond() + zanCost);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFail(String desc) {
                        zanLayout.setEnabled(true);
                        ToastUtil.show(desc);
                        LoginUserStore.setDiamond(LoginUserStore.getDiamond() + zanCost);
                    }
                });
            }

            // Offline taps only show a toast. A positive pending count takes the pending branch,
            // which sends with the flag true. Otherwise an owned count of gift 30002 is spent; if
            // there is none, a paid dialog is offered.
            void handleClick(View view) {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show("网络未连接");
                } else if (PendingCounter.getInstance().getPendingCount() > 0) {
                    // Disabled before the asynchronous work so that repeated taps cannot send
                    // twice. Each failure callback in this branch re-enables it.
                    zanLayout.setEnabled(false);
                    GiftModel zanModel = GiftManager.getInstance().findGiftById(30002);
                    // A missing gift model is treated as a count of 0.
                    final int bagCount = zanModel != null ?
                            zanModel.getBelongInfo().getCount() : 0;
                    UserInfoManager.getInstance().fetchUserInfo(score.uid, new UserInfoListener() {
                        @Override
                        public void onSuccess(final UserInfo user) {
                            GameConnect.getInstance().sendGiftWithCallback(user.uid,
                                    user.nickname,
                                    getGiftSendSource(),
                                    30002,
                                    1,
                                    bagCount,
                                    true,
                                    GameState.matchInfo.rid,
                                    0,
                                    null,
                                    new GiftApi.GiftCallback() {
                                        @Override
                                        public void onSuccess(final int count, long beanCount,
                                                              long bomCount, int combo, ArrayList<RewardInfo> rewards) {
                                            // 隐藏点赞入口
                                            hideZanButton();

                                            // 加入点赞过的 uid 列表
                                            zannedUids.add(user.uid);

                                            // The pending count drops only after a confirmed send,
                                            // so a failed attempt leaves it in place for the next
                                            // tap.
                                            PendingCounter.getInstance().decrementPending();

                                            EventBus.getDefault().post(new StringPair(LoginUserStore.getNickname(), user.nickname));

                                            HomePieceManager.showReward(getContext(), rewards);
                                        }

                                        @Override
                                        public void onBagCountError(String desc, int defaultCount) {
                                            // Syncs the local gift count to the server's value and
                                            // lets the user try again.
                                            ToastUtil.show(desc);
                                            GiftManager.getInstance().setGiftCount(30002, defaultCount);
                                            zanLayout.setEnabled(true);
                                        }

                                        @Override
                                        public void onFail(String s, int retCode) {
                                            ToastUtil.show(s);
                                            zanLayout.setEnabled(true);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(String desc) {
                            zanLayout.setEnabled(true);
                            ToastUtil.show(desc);
                        }
                    });
                } else {
                    GiftModel zanModel = GiftManager.getInstance().findGiftById(30002);
                    int count = zanModel != null ?
                            zanModel.getBelongInfo().getCount() : 0;
                    // Any positive owned count lets the zan be sent without charge.
                    boolean hasZan = count > 0;
                    if (hasZan) {
                        zanLayout.setEnabled(false);
                        sendGift(30002, count, false);
                    } else {
                        GiftModel temp = GiftManager.getInstance().getGiftModel(30002);
                        // Falls back to a cost of 2 when no model for gift 30002 is found. This
                        // value is shown in the dialog and used for payment and refunds.
                        zanCost = temp != null ? temp.getCost() : 2;
                        GameEndZanOutDialog dialog = new GameEndZanOutDialog(getContext(), zanCost);

                        // Only reached when count is not positive, so this is 0 or less.
                        final int finalCount = count;
                        dialog.setOnConfirmListener(new GameEndZanOutDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // This task's purchase step reports success immediately. onSuccess
                                // then sends with chargeDiamond true, so a later failure refunds
                                // zanCost. onError adds zanCost back to the stored diamond
                                // balance.
                                PurchaseTask task = new PurchaseTask() {
                                    @Override
                                    protected void purchase(SimpleHandler.SimpleCallback callback) {
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        zanLayout.setEnabled(false);
                                        sendGift(30002, finalCount, true);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtil.show(msg);
                                        LoginUserStore.setDiamond(LoginUserStore.getDiamond() + zanCost);
                                    }
                                };
                                // Pays zanCost through PurchaseHelper. The arguments 2,
                                // PayParams.forType(21) and true are passed unchanged.
                                PurchaseHelper.purchase(view.getContext(), zanCost, 2, PayParams.forType(21), true, task);
                            }
                        });
                        // The dialog does nothing until the user confirms; the argument 1 is
                        // passed to showDialog unchanged.
                        DialogHelper.showDialog(getContext(), dialog, 1);
                    }
                }
            }

            @Override
            public void onClicked(View view) {
                // Guests get the login dialog, and no zan logic runs for them.
                if (LoginUserStore.isGuestLogin()) {
                    showLoginDialog();
                } else {
                    handleClick(view);
                }
            }
        });
    }
}
