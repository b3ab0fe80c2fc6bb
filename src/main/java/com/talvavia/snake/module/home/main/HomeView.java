/*
 * Home screen page that inflates the home layout and shares it among six panel controllers, each
 * built with this view. Page lifecycle calls are passed on: onShow refreshes the panels and
 * updates active-time tracking, and onPause reloads wedding data and the rank. Attaching registers
 * with the event bus and adds the right panel's listeners to the two managers; detaching undoes
 * both. Bus events go to the matching controller, and a back press closes the hosting activity.
 */
package com.talvavia.snake.module.home.main;

import android.content.Context;
import android.view.LayoutInflater;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.event.BindEvent;
import com.talvavia.snake.model.event.FirstChargeEvent;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.event.SettingEvent;
import com.talvavia.snake.model.event.banner.BannerEvent;
import com.talvavia.snake.model.activity.reward.ListenerHub;
import com.talvavia.snake.model.session.AppActiveManager;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotManager;
import com.talvavia.snake.module.home.main.event.marry.RefreshMarryListEvent;
import com.talvavia.snake.module.home.main.event.hint.FinalIntHolder;
import com.talvavia.snake.module.home.main.viewController.bottom.BottomBarController;
import com.talvavia.snake.module.home.main.viewController.center.HomeCenterViewHolder;
import com.talvavia.snake.module.home.main.viewController.left.LeftPanelController;
import com.talvavia.snake.module.home.main.viewController.right.RightPanelController;
import com.talvavia.snake.module.home.main.viewController.top.TopPanelController;
import com.talvavia.snake.module.home.main.viewController.top.TopTipsController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页容器。所有控制都在内部自行处理。
 */
public class HomeView extends FragmentLayoutBase {

    // 各面板控制器
    private BottomBarController bottomPanelController;
    private HomeCenterViewHolder centerPanelController;
    private RightPanelController rightPanelController;
    private TopPanelController topPanelController;
    private LeftPanelController leftPanelController;
    private TopTipsController floatPanelController;

    public HomeView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_fragment, this);

        // Inflation comes first, so the layout is already in this view when each controller is
        // built with it.
        bottomPanelController = new BottomBarController(this);
        centerPanelController = new HomeCenterViewHolder(this);
        rightPanelController = new RightPanelController(this);
        topPanelController = new TopPanelController(this);
        leftPanelController = new LeftPanelController(this);
        floatPanelController = new TopTipsController(this);

        // This must run after all six controllers exist, because applyCutoutMask calls each of
        // them.
        applyCutoutMask();
    }

    /**
     * Called at the end of every onShow, after the panels have refreshed.
     */
    private void initModels() {
        // 累加在线时长。
        AppActiveManager.getInstance().accumulateActiveTime();
        // 记录当前home页面被显示出来的时间。
        AppActiveManager.getInstance().markResumed();
        // 校验沉迷提示的逻辑。
        AppActiveManager.getInstance().checkAddictionWarning(getContext());
    }

    private void applyCutoutMask() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        // Without a notch provider nothing is changed. With one, the notch height is applied as a
        // side inset to every panel, and both cutout mask views are made visible.
        if (notchProvider != null) {
            int notchHeight = notchProvider.getNotchHeight();
            topPanelController.setHorizontalPadding(notchHeight);
            bottomPanelController.setContentRightMargin(notchHeight);
            leftPanelController.setLeftMargin(notchHeight);
            rightPanelController.setRightMargin(notchHeight);
            floatPanelController.setTipsPadding(notchHeight);
            centerPanelController.setHorizontalMargin(notchHeight);

            findViewById(R.id.home_cutout_mask_left).setVisibility(VISIBLE);
            findViewById(R.id.home_cutout_mask_right).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onShow(FragmentContainer fragmentContainer) {
        super.onShow(fragmentContainer);
        // The container passes through to the right, top, bottom and float panels, in that order,
        // after the base class has handled the show.
        rightPanelController.onRefreshEvent(fragmentContainer);
        topPanelController.onUserInfoChanged(fragmentContainer);
        bottomPanelController.onPageShow(fragmentContainer);
        floatPanelController.onPageShow(fragmentContainer);
        rightPanelController.refreshAnimations();
        initModels();
    }

    @Override
    public boolean onBackPressed() {
        // The activity is closed only when the context is a HomeActivity. True is returned either
        // way, so the back press always counts as handled.
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).closeActivity();
        }
        return true;
    }

    public BottomBarController getBottomPanelViewController() {
        return bottomPanelController;
    }

    public HomeCenterViewHolder getCenterPanelViewController() {
        return centerPanelController;
    }

    public TopTipsController getFloatPanelViewController() {
        return floatPanelController;
    }

    public LeftPanelController getLeftPanelViewController() {
        return leftPanelController;
    }

    public RightPanelController getRightPanelViewController() {
        return rightPanelController;
    }

    public TopPanelController getTopPanelViewController() {
        return topPanelController;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes false here, while the marry-list refresh event passes true.
        getFloatPanelViewController().loadWeddingData(false);
        rightPanelController.refreshAnimations();
        leftPanelController.refreshRank();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册eventbus
        EventBus.getDefault().register(this);

        // Runs on every attach, after bus registration, so panels refresh again whenever the page
        // returns to a window.
        bottomPanelController.refreshAll();
        rightPanelController.refreshAnimations();
        // 注册消息通知事件
        ListenerHub.getInstance().addListener(rightPanelController.activityListener);
        // The listeners are fields of the right panel controller. The same instances are removed
        // on detach, so repeated attach and detach cycles leave at most one registration each.
        RedDotManager.getInstance().addListener(rightPanelController.storeListener);
        // 手动更新按钮提示
        RedDotManager.getInstance().updateStates();
        // Notifying right after updateStates pushes current red-dot states to the listener just
        // added, without waiting for the next change.
        RedDotManager.getInstance().notifyListeners();
    }

    /**
     * 刷新充值档期相关效果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerEvent(BannerEvent event) {
        rightPanelController.onChargeEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindChangeEvent(BindEvent event) {
        topPanelController.refreshSetting();
    }

    /**
     * 绑定/解绑手机后，手动刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhone(BindEvent event) {
        rightPanelController.refreshSnaps();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 反注册eventbus
        EventBus.getDefault().unregister(this);
        // 反注册消息通知事件
        ListenerHub.getInstance().removeListener(rightPanelController.activityListener);
        RedDotManager.getInstance().removeListener(rightPanelController.storeListener);
    }

    /**
     * 隐藏奖励包提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideRewardPackTip(IntValueE event) {
        // Only value 1 hides the first-charge view. Any other value is ignored.
        if (event.value == 1) {
            rightPanelController.firstChargeView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMarryList(RefreshMarryListEvent event) {
        // Wedding data reloads only while this page is shown on screen.
        if (isShown()) {
            getFloatPanelViewController().loadWeddingData(true);
        }
    }

    @Subscribe
    public void onRefreshRewardPackTips(FirstChargeUpdatedEvent event) {
        rightPanelController.refreshFirstCharge();
    }

    /**
     * 设置界面返回的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSettingIndicator(SettingEvent event) {
        topPanelController.refreshSetting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChange(FinalIntHolder event) {
        // The event is passed unchanged to the bottom bar's clan loading.
        bottomPanelController.loadClanInfo(event);
    }

    @Subscribe
    public void onShowFirstChargeDialog(FirstChargeEvent event) {
        rightPanelController.showFirstChargeRedDot();
    }
}
