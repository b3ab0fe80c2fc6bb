/*
 * One chest card sized to fit four per row. setChestInfo chooses among empty, locked, openable and
 * counting-down layouts, and wires the action button to unlock, open for free, or open for apples.
 * Each request goes through ChestTimeUtil with loadingDialog shown until its callback, which
 * reports to the CoinChangeListener as Message codes and shows rewards in RewardDialog. initView
 * shrinks the card when four cards plus padding overflow the screen width, and onMeasure forces
 * that size.
 */
package com.talvavia.snake.module.home.skin.chest;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.entity.ChestTypeInfo;
import com.talvavia.snake.entity.UserChestInfo;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.user.UserSession;
import com.talvavia.snake.module.network.api.chest.ChestOpenRequest.ChestOpenCallback;
import com.talvavia.snake.module.network.api.chest.ChestOpenRequest.OpenResult;
import com.talvavia.snake.module.pay.dialog.AppleExchanger;
import com.talvavia.snake.module.pay.callback.AppleExchangeCallback;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.skin.listener.CoinChangeListener;

//状态：空状态，倒计时，可打开，锁定状态均有对应布局。
//根据设备宽度设置view的宽高。

public class ChestItemView extends LinearLayout {

    private Context context;
    /**
     * Package-visible so ChestUnlockCallback can report through it; it may be null, and every send
     * checks first.
     */
    CoinChangeListener coinListener;

    //view of all states
    private RelativeLayout rootLayout;

    private ImageView emptyIcon;

    private RelativeLayout contentLayout;
    private ImageView timeIcon;
    private TextView timeText;
    private ImageView boxIcon;
    private TextView openText;
    private TextView openButton;
    private ImageView appleIcon;
    private TextView emptyText;
    private LinearLayout openLayout;
    private ImageView boxLight;

    /**
     * Button backgrounds per state: red for locked, yellow for counting down, green for openable.
     */
    private int redBackground = R.drawable.sel_ff5758_corners14;
    private int yellowBackground = R.drawable.sel_ffc102_corners14;
    private int greenBackground = R.drawable.sel_69c66d_corners14;

    /**
     * Indexed by chest_type - 1, so every state that shows a box needs chest_type from 1 to 4.
     */
    private int[] boxImages = {R.drawable.box_wooden, R.drawable.box_iron,
            R.drawable.box_gold, R.drawable.box_big};

    /**
     * Starting card size; initView may reduce both, and onMeasure reports whatever remains.
     */
    private int cardWidth = DensityUtil.dpToPx(137);//卡片界面原始宽度
    private int cardHeight = DensityUtil.dpToPx(182);//卡片界面原始高度

    private int sidePadding = DensityUtil.dpToPx(30);
    private int gap = DensityUtil.dpToPx(20);
    private int bottomHeight = DensityUtil.dpToPx(60);


    /**
     * Package-visible so ChestUnlockCallback can dismiss it.
     */
    final DialogManager loadingDialog = new DialogManager();
    /**
     * Set only by showCountdownState and cleared by every setChestInfo; requestOpenChest stops the
     * shared countdown only while it is true.
     */
    private boolean countingDown = false;

    public ChestItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ChestItemView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }



    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.chest_item_view, this);
        rootLayout = (RelativeLayout) findViewById(R.id.chest_item_root_lay);
        emptyIcon = (ImageView) findViewById(R.id.chest_item_empty_ic);
        contentLayout = (RelativeLayout) findViewById(R.id.chest_item_content_lay);
        timeIcon = (ImageView) findViewById(R.id.chest_item_time_ic);
        timeText = (TextView) findViewById(R.id.chest_item_time_tx);
        // 宝箱图标
        boxIcon = (ImageView) findViewById(R.id.chest_item_box_ic);
        openText = (TextView) findViewById(R.id.chest_item_open_tx);
        openButton = (TextView) findViewById(R.id.chest_item_open_bt);
        appleIcon = (ImageView) findViewById(R.id.chest_item_apple_ic);
        emptyText = (TextView) findViewById(R.id.chest_item_empty_tx);
        openLayout = (LinearLayout) findViewById(R.id.chest_item_open_lay);
        boxLight = (ImageView) findViewById(R.id.iv_box_light);

        // 剩余宽度，用来做适配
        int remainWidth = DensityUtil.getScreenWidth() - (sidePadding * 2 + gap * 3 + cardWidth * 4);

        // Cards only shrink; screens with room to spare keep the original size.
        if(remainWidth < 0){
            // The overflow is split across four cards with integer division, so -204 cuts 51 px
            // each and the width becomes 360.
            int reduceWidth = -remainWidth / 4;
            int width = cardWidth - reduceWidth;
            // Height keeps the original aspect ratio: 360 * 546 / 411 = 478, so reduceHeight is
            // 68.
            int height = (int)(1.0f * width * cardHeight / cardWidth);
            int reduceHeight = cardHeight - height;
            cardWidth = width;
            cardHeight = height;

            LayoutParams params = new LayoutParams(cardWidth, cardHeight);
            rootLayout.setLayoutParams(params);

            //重新调整宝箱图标
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight - reduceHeight);
            // The new params replace those from the layout file, so the centering, the position
            // below the time row and the top margin are set again here. The box height shrinks by
            // the same amount as the card: 180 - 68 = 112 in the example.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.chest_item_time_lay);
            layoutParams.topMargin = DensityUtil.dpToPx(20);
            boxIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens at once if the stored apple count covers appleNum. Otherwise it shows AppleExchanger,
     * whose success only refreshes the HomeActivity coins and does not retry the open. That cast
     * needs the view's context to be a HomeActivity.
     */
    final void checkAppleAndOpen(int appleNum, final int chestId, final ChestTypeInfo chestType) {
        int stockAppleNum = UserSession.getAppleCount();
        if (stockAppleNum >= appleNum) {
            requestOpenChest(chestId, chestType);
        } else {
            AppleExchanger.show(getContext(), new AppleExchangeCallback() {
                @Override
                public void onSuccess(AppleInfo ai) {
                    ((HomeActivity) getContext()).refreshCoins();
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
    }

    private void requestOpenChest(int chestId, final ChestTypeInfo chestType) {
        loadingDialog.show(getContext(), null, false);
        ChestTimeUtil.getInstance().openByApple(chestId, new ChestOpenCallback() {
            @Override
            public void onSuccess(OpenResult result) {
                loadingDialog.dismiss();

                // If this card started the shared countdown, it is stopped because its chest is
                // now open. Non-wood boxes also report the opened box by name.
                if (countingDown && ChestCountdown.getInstance().isRunning()) {
                    ChestCountdown.getInstance().stop();
                    if (!chestType.isWoodBox()) {
                        ChestCountdown.onChestOpened(ChestTypeInfo.getBoxNameByType(chestType.chest_type));
                    }
                }
                if (coinListener != null) {
                    // One Message is reused for codes 12, 100 and 13 in that order, so a listener
                    // must read what during its call.
                    Message msg = Message.obtain();
                    msg.what = 12;
                    coinListener.onChange(msg);
                    msg.what = 100;
                    coinListener.onChange(msg);
                    msg.what = 13;
                    coinListener.onChange(msg);
                }

                RewardDialog.show(getContext(), result, chestType);
            }

            @Override
            public void onFail(String errMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(errMsg);

                // A failed open sends only code 100.
                if (coinListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    coinListener.onChange(msg);
                }
            }
        });
    }

    /**
     * 锁定，可以解锁
     *
     * @param chest     用户拥有的宝箱
     * @param chestType 宝箱类型信息
     */
    private void showLockedState(final UserChestInfo chest, final ChestTypeInfo chestType) {
        // Locked layout: no timer icon, the text shows the full time needed, and the red button
        // starts requestUnlock.
        contentLayout.setVisibility(VISIBLE);
        emptyIcon.setImageResource(R.drawable.chest_bg);
        emptyText.setVisibility(GONE);
        // 更改布局
        timeIcon.setVisibility(GONE);
        String lockTime = "开启需要" + TimeFormatter.formatDuration(chestType.time);

        boxLight.setVisibility(chestType.isShowLightImage() ? VISIBLE : GONE);
        timeText.setText(lockTime);
        openText.setVisibility(INVISIBLE);
        appleIcon.setVisibility(GONE);
        boxIcon.setImageResource(boxImages[chestType.chest_type - 1]);
        openLayout.setBackgroundResource(redBackground);
        openButton.setText("解锁");
        openLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnlock(chest, chestType);
            }
        });
    }

    /**
     * emptyIcon doubles as the card background, so it swaps between the empty and chest images
     * here and in the other states.
     */
    private void showEmptyState() {
        contentLayout.setVisibility(GONE);
        boxLight.setVisibility(GONE);
        emptyIcon.setImageResource(R.drawable.empty_box_bg);
        emptyText.setVisibility(VISIBLE);
    }

    /**
     * 可打开
     *
     * @param chestId   宝箱id
     * @param chestType 宝箱类型
     */
    private void showOpenableState(final int chestId, final ChestTypeInfo chestType) {
        // Openable layout: the green button opens without apples.
        contentLayout.setVisibility(VISIBLE);
        emptyIcon.setImageResource(R.drawable.chest_bg);
        emptyText.setVisibility(GONE);
        // 更改布局
        timeIcon.setVisibility(GONE);
        timeText.setText("点击打开");

        openText.setVisibility(INVISIBLE);
        appleIcon.setVisibility(GONE);

        boxLight.setVisibility(chestType.isShowLightImage() ? VISIBLE : GONE);
        boxIcon.setImageResource(boxImages[chestType.chest_type - 1]);

        openLayout.setBackgroundResource(greenBackground);
        openButton.setText("开启");
        openLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChestNow(chestId, chestType);
            }
        });
    }

    /**
     * The result is handled by ChestUnlockCallback, which receives this view to dismiss the dialog
     * and notify the listener.
     */
    private void requestUnlock(final UserChestInfo chest, final ChestTypeInfo chestType) {
        loadingDialog.show(getContext(), null, false);
        ChestTimeUtil.getInstance().unlock(chest.id, new ChestUnlockCallback(this, chestType, chest));
    }

    /**
     * A free open sends 12, 100, 102 and 13, one more code than an apple open, and does not touch
     * the countdown.
     */
    private void openChestNow(int chestId, final ChestTypeInfo chestType) {
        loadingDialog.show(getContext(), null, false);
        ChestTimeUtil.getInstance().open(chestId, new ChestOpenCallback() {
            @Override
            public void onSuccess(OpenResult result) {
                loadingDialog.dismiss();
                if (coinListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    coinListener.onChange(msg);
                    msg.what = 100;
                    coinListener.onChange(msg);
                    msg.what = 102;
                    coinListener.onChange(msg);
                    msg.what = 13;
                    coinListener.onChange(msg);
                }

                RewardDialog.show(getContext(), result, chestType);
            }

            @Override
            public void onFail(String errMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(errMsg);

                if (coinListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    coinListener.onChange(msg);
                }
            }
        });
    }

    private void showCountdownState(final UserChestInfo chest, final ChestTypeInfo chestType) {
        contentLayout.setVisibility(VISIBLE);
        // The remaining time drives both the countdown text and the apple price on the button.
        int remainTime = chest.remain_time;

        boxLight.setVisibility(chestType.isShowLightImage() ? VISIBLE : GONE);
        boxIcon.setImageResource(boxImages[chestType.chest_type - 1]);
        emptyIcon.setImageResource(R.drawable.chest_bg);
        emptyText.setVisibility(GONE);
        timeIcon.setVisibility(VISIBLE);

        timeText.setText(TimeFormatter.formatCountdown(remainTime));
        openText.setVisibility(VISIBLE);
        final int costApple = ChestTimeUtil.getAppleCost(remainTime);
        openButton.setText(String.valueOf(costApple));
        appleIcon.setVisibility(VISIBLE);

        openLayout.setBackgroundResource(yellowBackground);
        // The cost is fixed when this state is shown; onTick does not recompute it for the
        // listener.
        openLayout.setOnClickListener(new ChestClickListener(this, costApple, chest, chestType));

        // 开始倒计时
        countingDown = true;
        // Starts the shared ChestCountdown instance for this chest. Each tick sends code 101, and
        // finishing refreshes chest data and sends code 100.
        ChestCountdown.getInstance().start(chest, new ChestCountdown.CountdownListener() {
            @Override
            public void onFinish() {
                ChestTimeUtil.getInstance().refresh();

                if (coinListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    coinListener.onChange(msg);
                }
            }

            @Override
            public void onTick(long remainMs) {
                if (coinListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    coinListener.onChange(msg);
                }
            }
        });
    }

    public void setChestInfo(UserChestInfo chest) {
        // Cleared first so a card rebound to another state cannot stop the shared countdown on a
        // later apple open.
        countingDown = false;

        if (chest == null || chest.type <= 0) {
            // 空笼子
            showEmptyState();
            return;
        }

        ChestTypeInfo chestType = ChestTimeUtil.getInstance().getChestType(chest.type);

        // Checks run in order: locked, then openable, then openable by apples. If none holds, the
        // previous layout stays as it was.
        if (chest.isLock()) {
            // 锁定的
            showLockedState(chest, chestType);
        } else if (chest.canBeOpen()) {
            // 可打开的
            showOpenableState(chest.id, chestType);
        } else if (chest.canBeOpenByApple()) {
            // 倒计时的
            showCountdownState(chest, chestType);
        }
    }

    // 按卡片宽高测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still measures the children; the card's own size then overrides whatever the specs
        // allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(cardWidth, cardHeight);
    }

    public void setOnCoinChangeListener(CoinChangeListener listener) {
        this.coinListener = listener;
    }
}
