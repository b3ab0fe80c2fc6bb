/*
 * Shows a full-screen profile page for one user, with four tabs: account, photos, game and skins.
 * The static show() checks the uid, maps the caller's source code onto the view, starts loadUser
 * and then displays the layout. loadUser binds any cached UserScoreInfo at once, may schedule a
 * delayed loading dialog, and asks for fresh data; its callback rebinds the view or reveals a
 * retry container. bindUserInfo stores the data and drives the tab listener, which hides every
 * content view and shows the one for the chosen tab. While attached, the view listens on EventBus
 * for charm, head-frame and care-heart events; detaching unregisters it and cancels pending
 * runnables.
 */
package com.talvavia.snake.module.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.common.DefaultTabViewFactory;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.event.UserChangedEvent;
import com.talvavia.snake.module.home.main.event.CharmStateHolder;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.user.detail.UserDetailView;
import com.talvavia.snake.module.user.detail.VisitorInfoView;
import com.talvavia.snake.module.user.detail.charm.CharmLevelPromoteView;
import com.talvavia.snake.module.user.detail.event.TitleTag;
import com.talvavia.snake.module.user.picture.UserPictureView;
import com.talvavia.snake.module.user.score.UserScoreView;
import com.talvavia.snake.module.user.skinshowcase.SkinShowcaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoView extends FragmentLayoutBase {

    private ImageView backButton;

    private UserDetailView detailView;
    private VisitorInfoView visitorView;
    private UserScoreView scoreView;
    private UserPictureView pictureView;
    /**
     * Null until the cache or the network supplies data. The tab listener ignores selections while
     * it is null, and onUserRefreshEvent edits this object in place.
     */
    private UserScoreInfo scoreInfo;
    private LinearLayout loadFailContainer;
    private TabHostView tabHostView;
    private SkinShowcaseView showcaseView;
    private LottieBaseView careAnimView;

    private Context context;

    /**
     * 跳转来源
     */
    private int jumpFrom = 0;

    /**
     * 加载中时为true，请求返回后置为false，决定是否弹出loading窗
     */
    private boolean firstLoad = true;

    /**
     * Assigned only when loadUser schedules the delayed dialog; onDetachedFromWindow removes it by
     * this reference.
     */
    private Runnable showDialogTask;
    /**
     * Held as one instance so that removeCallbacks in onDetachedFromWindow matches the runnable
     * posted by playLottieAnim. A new method reference would not be equal to the posted one.
     */
    private final Runnable clearCareAnimTask = this::clearCareAnim;


    public UserInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 跳转到个人信息界面
     *
     * @param fromType 跳转的来源
     * @param uid      被查看的对象用户id
     */
    public static void show(Context context, int fromType, String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showToast("数据异常");
            return;
        }

        UserInfoView view = new UserInfoView(context);
        // Only fromType 11 changes the detail view's show-from value; it runs after construction,
        // so detailView has already been looked up.
        if (fromType == 11) {
            view.setShowFrom(2);
        }
        // Maps the caller's type to a jump-from code: 6 or 12 give 2, 13 gives 1, and anything
        // else gives 0. For example, fromType 12 ends as jumpFrom 2.
        switch (fromType) {
            case 6:
            case 12:
                view.setJumpFrom(2);
                break;
            case 13:
                view.setJumpFrom(1);
                break;
            default:
                view.setJumpFrom(0);
        }

        // Loading starts before the fragment is shown, so cached data can already be bound when it
        // appears.
        view.loadUser(uid);
        FragmentUtil.showFragment(context, view);
    }

    /**
     * Runs about one second after loadUser. If the request has already returned, firstLoad is
     * false and no dialog appears, so quick responses never flash a loading window.
     */
    private void onShow(DialogManager dialog) {
        if (firstLoad)
            dialog.show(context, null, true);
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_user_main_view, this);
        backButton = (ImageView) findViewById(R.id.user_main_back_bt);


        visitorView = (VisitorInfoView) findViewById(R.id.user_main_visitor_view);
        detailView = (UserDetailView) findViewById(R.id.user_detail_view);
        scoreView = (UserScoreView) findViewById(R.id.user_main_user_score_view);
        pictureView = (UserPictureView) findViewById(R.id.user_main_user_picture_view);
        showcaseView = (SkinShowcaseView) findViewById(R.id.user_main_user_showcase_view);
        loadFailContainer = (LinearLayout) findViewById(R.id.view_user_info_loading_fail_container);
        careAnimView = (LottieBaseView) findViewById(R.id.user_care_anim);
        tabHostView = (TabHostView) findViewById(R.id.user_tab_host_view);

        // Tab positions 0 to 3 follow this title order and must match the switch in
        // tabSelectListener; reordering titles means changing that switch too.
        new TabHostBuilder(tabHostView).setTabChangeListener(tabSelectListener)
                .setTitlesAndIcons(new String[]{"账号", "照片", "游戏", "皮肤"},
                        new int[]{
                                R.drawable.user_account_icon_white,
                                R.drawable.user_picture_icon_white,
                                R.drawable.user_game_icon_white,
                                R.drawable.user_info_showcase_icon
                        })
                .setTabFactory(new DefaultTabViewFactory(R.style.userinfo_tab_style))
                .setBackgroundResources(new int[]{
                        R.drawable.sel_ff5758_999999_ctl4_cbl4,
                }).build();

        // A clickable view consumes touches, so taps on empty areas stay inside this page.
        setClickable(true);

        backButton.setOnClickListener(v -> finish());
        loadFailContainer.setVisibility(GONE);
    }

    /**
     * Called only for the logged-in user's own profile, posted from bindUserInfo; it reads
     * socialInfo.charm without a null check.
     */
    private static void updateCharm(UserScoreInfo scoreInfo) {
        CharmLevelManager.checkCharmLevelUp(scoreInfo.socialInfo.charm);
    }

    /**
     * The visitor view appears only when the profile is the viewer's own and login_type is 1;
     * another user's profile with login_type 1 still gets the detail view.
     */
    private void showProfileView() {
        //自己是游客时显示访客信息，否则显示详细信息
        if (LoginUserStore.getUid().equals(scoreInfo.uid)) {
            if (scoreInfo.login_type == 1) {   //是游客login_type=1
                showVisitorView();
            } else {
                showDetailView();
            }
        } else {
            showDetailView();
        }
    }

    /**
     * 显示访客信息View
     */
    private void showVisitorView() {
        visitorView.setVisibility(VISIBLE);
    }

    private void showDetailView() {
        detailView.setVisibility(VISIBLE);
        detailView.bindUserInfo(scoreInfo);
    }

    /**
     * 显示积分Tab View
     */
    private void showScoreView() {
        scoreView.setVisibility(VISIBLE);
        scoreView.setUserScore(scoreInfo);
    }

    /**
     * 显示照片Tab View
     */
    private void showPictureView() {
        pictureView.setVisibility(VISIBLE);
        pictureView.bindScoreInfo(scoreInfo);
    }


    private void showShowcaseView() {
        showcaseView.setVisibility(VISIBLE);
        showcaseView.bindUser(scoreInfo);
    }


    /**
     * 隐藏所有tab
     */
    private void hideAllViews() {
        visitorView.setVisibility(GONE);
        detailView.setVisibility(GONE);
        scoreView.setVisibility(GONE);
        pictureView.setVisibility(GONE);
        showcaseView.setVisibility(GONE);
    }

    /**
     * While scoreInfo is null, taps leave the content unchanged. A position outside 0 to 3 would
     * leave every content view hidden.
     */
    TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int position, TabBaseView tabBaseView) {
            if (scoreInfo != null) {
                hideAllViews();
                switch (position) {
                    case 0:
                        showProfileView();
                        break;
                    case 1:
                        showPictureView();
                        break;
                    case 2:
                        showScoreView();
                        break;
                    case 3:
                        showShowcaseView();
                        break;
                }
            }
        }
    };

    /**
     * Hides, cancels and clears the heart animation; it is called by the delayed task and again on
     * detach.
     */
    final void clearCareAnim() {
        if (careAnimView != null) {
            careAnimView.setVisibility(GONE);
            careAnimView.cancelAnimation();
            careAnimView.clearAnimation();
        }
    }

    /**
     * A null argument shows a toast and closes the page instead of binding.
     */
    public void bindUserInfo(UserScoreInfo scoreInfo) {
        if (scoreInfo == null) {
            ToastUtil.showToast("数据异常");
            finish();
            return;
        }
        this.scoreInfo = scoreInfo;
        this.scoreInfo.setJump_from(jumpFrom);

        if (this.scoreInfo.uid.equals(LoginUserStore.getUid())) {
            // Deferred to the message queue so the charm check runs after the current bind
            // finishes.
            post(() -> updateCharm(scoreInfo));
        }

        // Every bind returns to the account tab, and photos (tab 1) are hidden for login_type 1
        // users.
        tabHostView.selectTab(0);
        if (this.scoreInfo.login_type == 1) {
            tabHostView.hideTab(1);
        }
        // 只要显示出来 都可以点击了
        tabHostView.setEnabled(true);
        // 照片是否显示需要根据user info判断，所以要在bindinfo后使用。账号是默认显示的。
        tabSelectListener.onTabSelected(0, null);
    }

    /**
     * 加载用户信息，先显示缓存，再请求最新数据
     *
     * @param uid 被查看的对象用户id
     */
    public void loadUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showToast("数据异常");
            return;
        }

        // A fresh dialog per load, shared by onShow and the callback, so each callback dismisses
        // the dialog its own load may have shown.
        final DialogManager dialog = new DialogManager();
        firstLoad = true;
        // A guest viewing their own profile gets the visitor view at once and no loading dialog.
        if (uid.equals(LoginUserStore.getUid()) && LoginUserStore.isGuestLogin()) {
            // 自己是游客时先显示访客信息
            showVisitorView();
        } else if (!FriendRankCache.getInstance().hasUserScoreTime(uid)) {
            // 如果用户存在未过期的缓存则不弹loading窗  只有用户信息不存在和过期的时候显示loading弹窗
            showDialogTask = () -> onShow(dialog);
            // One-second delay; the callback clears firstLoad, which stops onShow from showing the
            // dialog.
            postDelayed(showDialogTask, 1000L);
        }

        // 有缓存显示缓存，没有缓存，等请求返回后再显示
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(uid);
        // A cache hit binds synchronously and the network callback later binds again, so
        // bindUserInfo can run twice per load.
        if (info != null) {
            this.scoreInfo = info;
            bindUserInfo(scoreInfo);
        }


        FriendRankCache.getInstance().loadUserScore(uid, new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo scoreInfo, JsonObject resStr) {
                firstLoad = false;
                dialog.dismiss();
                // The failure view is shown only when neither this response nor an earlier cache
                // bind gave data. For example, a cache miss followed by a null response makes it
                // VISIBLE.
                loadFailContainer.setVisibility((scoreInfo != null || UserInfoView.this.scoreInfo != null) ? GONE : VISIBLE);
                // Re-enabled here because a retry tap disables it until the request answers.
                loadFailContainer.setEnabled(true);
                if (scoreInfo != null) {
                    UserInfoView.this.scoreInfo = scoreInfo;
                    bindUserInfo(UserInfoView.this.scoreInfo);
                }
            }

            @Override
            public void onError(String error) {
                firstLoad = false;
                dialog.dismiss();
                ToastUtil.showToast(error);
                // On error, data bound earlier keeps the failure view hidden; the error toast
                // still shows.
                loadFailContainer.setVisibility((null != UserInfoView.this.scoreInfo) ? GONE : VISIBLE);
                loadFailContainer.setEnabled(true);
            }
        });

        // The retry listener is replaced on every load. A tap reloads the same uid and disables
        // the container so repeated taps are ignored until a callback re-enables it.
        loadFailContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                loadUser(uid);
                loadFailContainer.setEnabled(false);
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean shouldAnimate() {
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the subscriber methods below fire
        // only while the view is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * The promotion view opens only when the holder is enabled and the page shows the logged-in
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmDotRefresh(CharmStateHolder holder) {
        if (holder.enabled && scoreInfo != null && scoreInfo.uid.equals(LoginUserStore.getUid())) {
            CharmLevelPromoteView.show(getContext(), holder.level);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        clearCareAnim();
        // Removes the pending delayed dialog and animation clear.
        this.removeCallbacks(showDialogTask);
        this.removeCallbacks(clearCareAnimTask);
    }

    /**
     * Any BoolValue event is relayed as a UserChangedEvent; its value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue boolValue) {
        EventBus.getDefault().post(new UserChangedEvent());

    }

    //刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(HeadFrameChangedEvent boolValue) {
        // Copies the logged-in user's avatar, frame, nickname, gender, age and area into the shown
        // data and rebinds it. Rebinding also switches back to the account tab.
        if (scoreInfo != null && scoreInfo.uid.equals(LoginUserStore.getUid())) {
            UserInfo userInfo = LoginUserStore.getUserInfo();
            scoreInfo.avatar = userInfo.avatar;
            scoreInfo.box_id = userInfo.getFrameId();
            scoreInfo.nickname = userInfo.nickname;
            scoreInfo.gender = userInfo.gender;
            scoreInfo.age = userInfo.age;
            scoreInfo.area = userInfo.area;
            bindUserInfo(scoreInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playLottieAnim(TitleTag tag) {
        // The event's title is compared with the viewed uid, so only the matching profile plays
        // the heart.
        if (scoreInfo != null && tag.title.equals(scoreInfo.uid)) {
            int[] location = detailView.getUserCareViewCareBtLocation();
            // Places the animation dp2px(35) pixels left of and above the care button's reported
            // location, in both axes.
            careAnimView.setX(location[0] - DensityUtil.dp2px(35.0F));
            careAnimView.setY(location[1] - DensityUtil.dp2px(35.0F));
            careAnimView.setVisibility(VISIBLE);
            careAnimView.setAnimation("lottie/heart.json");
            careAnimView.playAnimation();
            // Hides the heart one second after it starts; a detach before then removes this task.
            postDelayed(clearCareAnimTask, 1000L);
        }
    }


    /**
     * Has effect only if called before bindUserInfo runs, since the value is copied into scoreInfo
     * there.
     */
    public void setJumpFrom(int from) {
        jumpFrom = from;
    }


    /**
     * Passes the value straight to the detail view; show() uses 2 for fromType 11.
     */
    public void setShowFrom(int showFrom) {
        if (detailView != null) {
            detailView.setShow_from(showFrom);
        }
    }

}
