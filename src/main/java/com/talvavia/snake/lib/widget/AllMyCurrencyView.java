/*
 * Horizontal strip of the user's currency counts: gold coins, diamonds shown in the apple slot,
 * happy coins, two kinds of crystal, colourful beans and a ticket item, each in its own tappable
 * layout. Counts are read from LoginUserStore in init and then refreshed by EventBus handlers that
 * are registered only while the view is attached. A shared click listener dispatches on view id to
 * shops, dialogs, a hint popup and detail screens. RoundTimer events carry new happy-coin and
 * diamond values, which are shown and written back to LoginUserStore, with -1 meaning unchanged.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.NumberFormatUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.model.event.CrystalChangeEvent;
import com.talvavia.snake.model.event.HonorCrystalChangeEvent;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.consume.chip.CrystalGuideDialogView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.robcoin.ui.RobCoinBuyHappyCoinDialog;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聚合现金 积分的视图
 */
public class AllMyCurrencyView extends LinearLayout {

    private RelativeLayout goldCoinLayout;
    private ImageView goldCoinIcon;
    private TextView goldCoinCount;
    private ImageView goldCoinPlus;

    private RelativeLayout happyCoinLayout;
    private ImageView happyCoinIcon;
    private TextView happyCoinCount;

    private RelativeLayout appleLayout;
    private ImageView appleIcon;
    private TextView appleCount;
    private ImageView applePlus;

    private RelativeLayout crystalLayout;
    private ImageView crystalIcon;
    private TextView crystalCount;

    // 荣耀水晶
    private RelativeLayout crystalPurpleLayout;
    private TextView crystalPurpleCount;

    private RelativeLayout colorfulBeanLayout;
    private RelativeLayout ticketLayout;
    private ImageView colorfulBeanIcon;
    private TextView colorfulBeanCount;
    private ImageView colorfulBeanPlus;
    private TextView ticketCount;

    // 关闭充值时点苹果不打开商店
    private boolean chargeEnabled = true;

    public AllMyCurrencyView(Context context) {
        // Delegates with null attrs so both constructors go through init.
        this(context, null);
    }

    public AllMyCurrencyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes this LinearLayout the parent of the inflated
        // views, so findViewById in bindViews can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.all_my_currency_layout, this, true);
        setOrientation(LinearLayout.HORIZONTAL);

        // bindViews must run before refreshCounts, which writes into the views it looks up.
        bindViews();
        refreshCounts();
    }

    // 根据 booleanVisible，返回 visiblity 可见属性
    private int visibilityOf(boolean booleanVisible) {
        // GONE rather than INVISIBLE, so a hidden slot frees its space in the strip.
        return booleanVisible ? View.VISIBLE : View.GONE;
    }

    private void bindViews(){
        goldCoinLayout = (RelativeLayout) findViewById(R.id.gold_coin_layout);
        goldCoinIcon = (ImageView) findViewById(R.id.gold_coin_icon_view);
        goldCoinCount = (TextView) findViewById(R.id.gold_coin_count_tv);
        goldCoinPlus = (ImageView) findViewById(R.id.gold_coin_plus_iv);
        happyCoinLayout = (RelativeLayout) findViewById(R.id.happy_coin_layout);
        happyCoinIcon = (ImageView) findViewById(R.id.happy_coin_icon_view);
        happyCoinCount = (TextView) findViewById(R.id.happy_coin_count_tv);

        appleLayout = (RelativeLayout) findViewById(R.id.apple_layout);
        appleIcon = (ImageView) findViewById(R.id.apple_icon_view);
        appleCount = (TextView) findViewById(R.id.apple_count_tv);
        applePlus = (ImageView) findViewById(R.id.apple_plus_iv);
        crystalLayout = (RelativeLayout) findViewById(R.id.crystal_layout);
        crystalIcon = (ImageView) findViewById(R.id.crystal_icon_view);
        crystalCount = (TextView) findViewById(R.id.crystal_count_tv);

        crystalPurpleLayout = (RelativeLayout) findViewById(R.id.crystal_purple_layout);
        crystalPurpleCount = (TextView) findViewById(R.id.crystal_purple_count_tv);

        ticketLayout = (RelativeLayout) findViewById(R.id.ticket);
        ticketCount = (TextView) findViewById(R.id.ticket_count_tv);

        colorfulBeanLayout = (RelativeLayout) findViewById(R.id.colorful_bean_layout);
        colorfulBeanIcon = (ImageView) findViewById(R.id.colorful_bean_icon_view);
        colorfulBeanCount = (TextView) findViewById(R.id.colorful_bean_count_tv);
        colorfulBeanPlus = (ImageView) findViewById(R.id.colorful_bean_plus_iv);

        // clickListener is a field initializer, which runs before the constructor body, so it is
        // already set here during init.
        goldCoinLayout.setOnClickListener(clickListener);
        happyCoinLayout.setOnClickListener(clickListener);
        appleLayout.setOnClickListener(clickListener);
        crystalLayout.setOnClickListener(clickListener);
        crystalPurpleLayout.setOnClickListener(clickListener);
        colorfulBeanLayout.setOnClickListener(clickListener);
        ticketLayout.setOnClickListener(clickListener);

        ViewHelper.applyTouchEffect(goldCoinLayout);
        ViewHelper.applyTouchEffect(happyCoinLayout);
        ViewHelper.applyTouchEffect(appleLayout);
        ViewHelper.applyTouchEffect(crystalLayout);
        ViewHelper.applyTouchEffect(crystalPurpleLayout);
        ViewHelper.applyTouchEffect(colorfulBeanLayout);
        ViewHelper.applyTouchEffect(ticketLayout);

    }

    private void refreshCounts() {
        // The apple slot shows the diamond count and the happy-coin slot uses setRobCoinCount.
        // Item id 20004 is used for the ticket here, in onCoinRefreshEvent and in the ticket
        // click.
        setGoldCoinCount(LoginUserStore.getGoldCoin());
        setAppleCount(LoginUserStore.getDiamond());
        setRobCoinCount(LoginUserStore.getHappyCoin());
        setCrystalCount(LoginUserStore.getCrystal());
        setCrystalPurpleCount(LoginUserStore.getHonorCrystal());
        setColorfulBeanCount(LoginUserStore.getColorfulBean());
        setTicketCount(LoginUserStore.getItemCount(20004));
    }

    private void setTicketCount(int count){
        // Plain decimal text, unlike the formatted gold and happy-coin counts.
        ticketCount.setText("" + count);
    }

    public void showBuyHappyCoinDialog() {
        RobCoinBuyHappyCoinDialog dialog = new RobCoinBuyHappyCoinDialog(getContext());
        DialogHelper.showDialog(this.getContext(), dialog, 1);
    }

    protected void showCrystalGuide(int type){
        CrystalGuideDialogView.show(getContext(), type);
    }

    public void setHappyCoinVisible(boolean visible) {
        happyCoinLayout.setVisibility(visibilityOf(visible));
    }

    public void showGoldCoinHint() {
        // Places the popup so its right edge meets the gold layout's left edge, 6 dp above its
        // top. With the layout at x 400 px and 2 px per dp, the 152 dp popup is 304 px wide and
        // starts at x 96.
        int width = DensityUtil.dpToPx(152f);
        int height = DensityUtil.dpToPx(80f);

        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.currency_goldcoin_hint);
        FixedPopupWindow popup = new FixedPopupWindow(img, width, height);

        int[] location = new int[2];
        goldCoinLayout.getLocationInWindow(location);

        popup.showAtLocation(goldCoinLayout, Gravity.NO_GRAVITY, location[0] - width, location[1] - DensityUtil.dpToPx(6f));
    }

    public void setAppleVisible(boolean visible) {
        appleLayout.setVisibility(visibilityOf(visible));
    }

    void openAppleShop() {
        PayManager.showBuyAppleView(getContext(), new ApplePayCallback() {
            @Override
            public void onFail(String itemName) {}

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                // Refreshes the shown diamonds by posting a RoundTimer built from -1 and the
                // store's diamond count, which onScoreChange handles. A failed purchase changes
                // nothing.
                EventBus.getDefault().post(RoundTimer.create(-1L, LoginUserStore.getDiamond()));
            }
        });

    }

    // 让当前视图显示为紫色的样式
    public void applyPurpleTheme(){
        // Only the crystal slot's visibility changes and the other slots keep theirs. Only the
        // apple and happy-coin slots get the purple background and white text.
        setCrystalVisible(false);

        appleLayout.setBackgroundResource(R.drawable.shape_6b32d8_corners12_size);

        appleCount.setTextColor(getResources().getColor(R.color.sk_white));

        happyCoinLayout.setBackgroundResource(R.drawable.shape_6b32d8_corners12_size);

        happyCoinCount.setTextColor(getResources().getColor(R.color.sk_white));

    }

    public void setCrystalPurpleVisible(boolean visible) {
        crystalPurpleLayout.setVisibility(visibilityOf(visible));
    }

    // 让当前视图显示为默认的样式
    public void applyDefaultTheme(){
        // The bean and ticket slots keep whatever visibility they had.
        setGoldCoinVisible(true);
        setAppleVisible(true);
        setCrystalPurpleVisible(false);
        setHappyCoinVisible(false);
        setCrystalVisible(false);

        appleLayout.setBackgroundResource(R.drawable.shape_603376c5_corners12_size);
        appleCount.setTextColor(Color.parseColor("#ffffff"));
        applePlus.setImageResource(R.drawable.plus_yellow_14x14);

        goldCoinLayout.setBackgroundResource(R.drawable.shape_603376c5_corners12_size);
        goldCoinCount.setTextColor(Color.parseColor("#ffffff"));
        goldCoinPlus.setImageResource(R.drawable.plus_yellow_14x14);
        // INVISIBLE keeps the plus sign's space in the layout, unlike the GONE that visibilityOf
        // gives in showAddButton.
        goldCoinPlus.setVisibility(INVISIBLE);

    }

    public void setGoldCoinVisible(boolean visible) {
        goldCoinLayout.setVisibility(visibilityOf(visible));
    }

    /**
     * One listener serves all seven layouts and dispatches on the clicked view's id, so the ids
     * here must match those bound in bindViews.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch(v.getId()){
                case R.id.apple_layout:
                    // chargeEnabled is read at click time, so setChargeEnabled takes effect
                    // without rebinding.
                    if (chargeEnabled) openAppleShop();
                    break;
                case R.id.gold_coin_layout:
                    showGoldCoinHint();
                    break;
                case R.id.happy_coin_layout:
                    showBuyHappyCoinDialog();
                    break;
                case R.id.crystal_layout:
                    // Type 1 is passed for the crystal slot and 2 for the purple honour-crystal
                    // slot.
                    showCrystalGuide(1);
                    break;
                case R.id.crystal_purple_layout:
                    showCrystalGuide(2);
                    break;
                case R.id.ticket:
                    // The ticket passes its item id 20004; the bean slot passes -1 as the id.
                    ArticleDetailLauncher.showDetail(20004, 7, getContext());
                    break;
                case R.id.colorful_bean_layout:
                    ArticleDetailLauncher.showDetail(-1, 23, getContext());
                    break;
            }
        }
    };

    public void setTicketVisible(boolean ifVisible) {
        ticketLayout.setVisibility(visibilityOf(ifVisible));
    }

    public RelativeLayout getAppleLayout() {
        return appleLayout;
    }

    public RelativeLayout getHappyCoinLayout() {
        return happyCoinLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached. Counts are not re-read here, so values missed while
        // detached stay until a matching event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register in onAttachedToWindow, so a detached view receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinRefreshEvent(PurchaseSuccessEvent event) {
        // Re-reads every count from LoginUserStore and also pushes the happy-coin total to
        // RobCoinManager, so a purchase of any kind updates every slot.
        setGoldCoinCount(LoginUserStore.getGoldCoin());
        setAppleCount(LoginUserStore.getDiamond());
        setColorfulBeanCount(LoginUserStore.getColorfulBean());
        setRobCoinCount(LoginUserStore.getHappyCoin());
        RobCoinManager.getInstance().updateTotalCoin(LoginUserStore.getHappyCoin());
        setTicketCount(LoginUserStore.getItemCount(20004));
        setCrystalPurpleCount(LoginUserStore.getHonorCrystal());
        setCrystalCount(LoginUserStore.getCrystal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrystalUpdate(CrystalChangeEvent event){
        setCrystalCount(LoginUserStore.getCrystal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHonorCrystalUpdate(HonorCrystalChangeEvent event){
        setCrystalPurpleCount(LoginUserStore.getHonorCrystal());
    }

    /**
     * No threadMode is given, so EventBus runs this on the posting thread, unlike the MAIN
     * handlers above.
     */
    @Subscribe
    public void onScoreChange(RoundTimer roundTimerEvent) {
        // -1 in either field means that value is not part of the event. Otherwise the new value is
        // shown and then stored in LoginUserStore; happy coins also go to RobCoinManager.
        if (roundTimerEvent.timestamp != -1) {
            setRobCoinCount(roundTimerEvent.timestamp);
            RobCoinManager.getInstance().updateTotalCoin(roundTimerEvent.timestamp);
            LoginUserStore.setHappyCoin(roundTimerEvent.timestamp);
        }
        if (roundTimerEvent.slot != -1) {
            setAppleCount(roundTimerEvent.slot);
            LoginUserStore.setDiamond(roundTimerEvent.slot);
        }
    }

    public void setAppleCount(int count){
        appleCount.setText(String.valueOf(count));
    }

    public void setColorfulBeanCount(int count){
        colorfulBeanCount.setText(String.valueOf(count));
    }

    public void setCrystalCount(int count){
        crystalCount.setText(String.valueOf(count));
    }

    public void setCrystalPurpleCount(int count){
        crystalPurpleCount.setText(String.valueOf(count));
    }

    public void setGoldCoinCount(int count){
        // Gold coins go through NumberFormatUtil, while the other int counts are shown as plain
        // digits.
        goldCoinCount.setText(NumberFormatUtil.formatNumber(count));
    }

    public void setRobCoinCount(long coin){
        // Takes a long so onScoreChange can pass roundTimerEvent.timestamp directly.
        happyCoinCount.setText(RobCoinHelper.formatCoinNum(coin));
    }

    public void setCrystalVisible(boolean visible){
        crystalLayout.setVisibility(visibilityOf(visible));
    }

    /**
     * With charging off, tapping the diamonds opens no shop and their plus sign is hidden.
     */
    public void setChargeEnabled(boolean enabled) {
        chargeEnabled = enabled;
        applePlus.setVisibility(visibilityOf(enabled));
    }

    /**
     * Sets the gold, apple and bean plus signs together. For the apple plus sign, whichever of
     * this and setChargeEnabled runs last decides its visibility.
     */
    public void showAddButton(boolean show) {
        goldCoinPlus.setVisibility(visibilityOf(show));
        applePlus.setVisibility(visibilityOf(show));
        colorfulBeanPlus.setVisibility(visibilityOf(show));
    }

    // 抽卡用的货币（彩豆）
    public void setCardCurrencyVisible(boolean visible) {
        colorfulBeanLayout.setVisibility(visibilityOf(visible));
    }
}
