/*
 * Shows the end-of-round chest result as one layout that holds a title, a subtitle, a chest image,
 * a team rank view, a full-shelf view and a container for an opened chest. setGainData starts each
 * round. With a gain code it asks the server for a chest directly; without one it shows a loading
 * animation or the team rank, and getChest or getGradeQualify later resolve that wait. The waiting
 * flag is shared by delayed timeouts and network callbacks, so whichever comes first handles the
 * result and the other does nothing. Each stage moves on by replacing this view's own click
 * listener, and the end paths report to GainListener.onDone.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.ChestTypeInfo;
import com.talvavia.snake.helper.callback.SimpleCallback;
import com.talvavia.snake.helper.game.GameStateManager;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.skin.chest.ChestOpenView;
import com.talvavia.snake.module.home.skin.chest.ChestTimeUtil;
import com.talvavia.snake.module.net.GameApi;
import com.talvavia.snake.module.net.api.ChestApi;
import com.talvavia.snake.module.net.api.GradeApi;
import com.talvavia.snake.module.net.handler.GainChestHandler;
import com.talvavia.snake.module.net.handler.chest.GetChestHandler;
import com.talvavia.snake.module.net.handler.chest.OpenChestHandler;
import com.talvavia.snake.module.net.handler.grade.GradeQualifyHandler;

import java.util.ArrayList;

/**
 * 获得宝箱控件
 * widget 包含：
 * a) 标题
 * b) 子标题
 * c) 宝箱打开后的结果控件
 * d) 宝箱满时的结果控件
 */
public class BoxGainView extends LinearLayout {

    private TextView titleText, subtitleText;
    private TextView tipsText;
    private ImageView animImage, boxImage, shelfIcon;
    private BoxFullView fullView;
    /**
     * Shown or hidden as a whole while the rank view, the opened chest or the waiting states take
     * over. It is public, so code outside this class can reach it too.
     */
    public RelativeLayout infoLayout;
    private RelativeLayout container;
    private TeamOverRankView rankView;

    /**
     * Used only to build title text, and sent to the server in requestGain.
     */
    private int finalLength; // 最终长度
    private int teamRank; // 团队排名
    /**
     * Replaced by the lookup in showBoxReward and then passed to the full view and to
     * ChestOpenView, so showBoxReward must run before showFullView or openChest use it.
     */
    private ChestTypeInfo chestInfo = new ChestTypeInfo();

    /**
     * Filled in from whichever server reply arrives: gainChest, requestChest or the grade reply. A
     * chest counts as gained only when both values are above zero.
     */
    int chestId, chestType;

    /**
     * Indexed by chestType minus one, clamped in showBoxReward, so types 1 to 4 each get their own
     * icon.
     */
    private static int boxIconIds[] = new int[]{
            R.drawable.box_icon_01,
            R.drawable.box_icon_02,
            R.drawable.box_icon_03,
            R.drawable.box_icon_04};

    /**
     * Indexed by teamRank minus one in showTeamRank, so with three entries the rank must be 1, 2
     * or 3 there.
     */
    private static int loadingIconIds[] = new int[]{
            R.drawable.box_loading_first_icon,
            R.drawable.box_loading_second_icon,
            R.drawable.box_loading_third_icon};

    // 段位完成信息中的 mvp 用户 id
    ArrayList<String> mvpUids = new ArrayList<>();

    // 属性
    boolean waiting = false;
    /**
     * Chooses the team-rank title over the length title, and makes startWaiting take the rank-view
     * path instead of the loading path.
     */
    boolean teamMode = false;
    private Context context;

    /**
     * May be null; every call on it is guarded, so the view still works without a listener.
     */
    private GainListener listener;

    long startTime; // 宝箱操作开始时间，用于计算结果显示前的延迟
    /**
     * The minimum time between startTime and a result appearing. It is static, so every instance
     * uses the same value.
     */
    static int delayMs = 1500;


    public BoxGainView(Context context) {
        super(context);
        // The context is stored before initViews because the inflater there is built from it.
        this.context = context;
        initViews();
    }

    public BoxGainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Only closes the rank view's popup and leaves the rest of the layout as it is.
     */
    public void resetRank(){
        rankView.dismissPopup();
    }

    /**
     * 设置结算数据
     *
     * @param finalLength 最终长度
     * @param roomId      房间 id
     * @param teamRank    团队排名
     * @param gainCode    领取码，-1 表示没有
     * @param teamMode    是否团队模式
     */
    public void setGainData(int finalLength, int roomId, int teamRank, int gainCode, boolean teamMode) {
        this.teamMode = teamMode;
        this.finalLength = finalLength;
        this.teamRank = teamRank;

        // The rank view is hidden at the start of every round. Only showTeamRank makes it visible
        // again.
        rankView.setVisibility(GONE);


        // A gain code of -1 means there is no code to redeem, so the view waits for a result. Any
        // other value goes straight to the server.
        if (gainCode == -1) {
            showWithoutChest();
        } else {
            requestGain(roomId, gainCode);
        }
    }

    boolean rewardClicked = false;
    boolean gradeQualified = false;

    private void requestGain(int roomId, int gainCode) {
        // Unlike showWithoutChest, the info layout stays hidden here until the server confirms a
        // chest, so nothing appears behind the titles while the request runs.
        tipsText.setVisibility(INVISIBLE);
        shelfIcon.setVisibility(INVISIBLE);

        fullView.setVisibility(INVISIBLE);
        infoLayout.setVisibility(INVISIBLE);
        titleText.setVisibility(VISIBLE);
        subtitleText.setVisibility(VISIBLE);
        container.removeAllViews();

        // Removes any click handler left over from an earlier round, so a tap can't skip ahead
        // while the request runs.
        setOnClickListener(null);

        // Set before both the timeout and the request. Whichever one runs first clears it, and the
        // other then has no effect.
        waiting = true;
        // A 3000 ms timeout. For example, if the reply comes after 3500 ms, this runnable has
        // already cleared waiting and called onDone, so the late reply is ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waiting && listener != null) {
                    listener.onDone();
                }
                waiting = false;
            }
        }, 3000);

        GainChestHandler callback = new GainChestHandler(new GainChestHandler.GainChestCallback() {
            @Override
            public void onFail(String message) {
                // A failure only ends the round while still waiting. After the timeout, onDone has
                // already been sent once.
                if (waiting) {
                    waiting = false;

                    if (listener != null) {
                        listener.onDone();
                    }
                }
            }

            @Override
            public void onSuccess(String message, int prize_type, int chest_id) {
                if (waiting) {
                    waiting = false;

                    if (listener != null) {
                        // The server message is passed on before the chest is checked, so it
                        // arrives even when no chest was given.
                        listener.onMessage(message);
                    }

                    chestId = chest_id;
                    chestType = prize_type;

                    // Both id and type must be positive. A reply with either at zero is treated as
                    // no chest and ends the round.
                    if (chestId > 0 && chestType > 0) {
                        // 立即处理
                        if (listener != null) {
                            listener.onReady();
                        }

                        // The order matters: showBoxReward loads chestInfo and the box image
                        // before playOpenAnimation animates that image.
                        showBoxReward();
                        infoLayout.setVisibility(VISIBLE);
                        playOpenAnimation();

                    } else {
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                }
            }
        });
        // The final length goes with the request, together with the room and the gain code.
        GameApi.gainChest(roomId, finalLength, gainCode, callback);
    }

    /**
     * 播放图片显示的进入动画
     */
    private void playEntryAnimation(View child, Animation.AnimationListener listener) {
        // Fades the child in while scaling it from nothing to full size around its center, both
        // over 100 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);

        Animation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        // The listener is optional. Both callers in this class pass null.
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }

        child.startAnimation(animationSet);
    }

    /**
     * Every view field is null until this runs, so both constructors call it before anything else
     * can use the view.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.box_gain_view, this);
        titleText = (TextView) findViewById(R.id.box_gain_tx_01);
        subtitleText = (TextView) findViewById(R.id.box_gain_tx_02);
        tipsText = (TextView) findViewById(R.id.box_gain_tips);
        animImage = (ImageView) findViewById(R.id.box_gain_anim_img);
        boxImage = (ImageView) findViewById(R.id.box_gain_box_img);
        shelfIcon = (ImageView) findViewById(R.id.box_gain_shelf_icon);
        fullView = (BoxFullView) findViewById(R.id.box_gain_full_view);
        infoLayout = (RelativeLayout) findViewById(R.id.box_gain_info_lay);
        container = (RelativeLayout) findViewById(R.id.box_gain_container);
        rankView = (TeamOverRankView) findViewById(R.id.box_team_over_rank);
    }

    /**
     * 没有领取码时显示，并等待结算结果
     */
    private void showWithoutChest() {
        tipsText.setVisibility(INVISIBLE);
        shelfIcon.setVisibility(INVISIBLE);

        fullView.setVisibility(INVISIBLE);
        // Unlike requestGain, the info layout is visible at once, because the loading image or
        // rank view fills it while the result is pending.
        infoLayout.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        subtitleText.setVisibility(VISIBLE);
        container.removeAllViews();

        setOnClickListener(null);

        // Records when waiting began. getChest and getGradeQualify measure elapsed time from this
        // to hold results back until delayMs has passed.
        startTime = System.currentTimeMillis();
        startWaiting();
    }

    /**
     * 先显示宝箱的信息，
     */
    final void showBoxReward() {

        // Also replaces chestInfo, which showFullView and openChest later read.
        chestInfo = ChestTimeUtil.getInstance().getChestTypeInfo(chestType);

        String title;
        titleText.setVisibility(VISIBLE);
        // In team mode the title shows the team rank; otherwise it shows the final length.
        if (teamMode) {
            title = "您的队伍获得第" + teamRank + "名";
        } else {
            title = "您的最终长度" + finalLength;
        }
        titleText.setText(title + "，恭喜获得" + ChestTypeInfo.getBoxNameByType(chestType));

        subtitleText.setText("点击屏幕继续");
        animImage.setImageDrawable(null);
        // Maps chest type to an icon index. Types 1 to 4 give 0 to 3. Type 0 would give -1 and
        // type 5 would give 4, and both fall back to 0, the first icon.
        int index = this.chestType - 1;
        if (index < 0) {
            index = 0;
        }

        if (index > 3) {
            index = 0;
        }
        boxImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        boxImage.setImageResource(boxIconIds[index]);
    }

    /**
     * 宝箱满了时，显示宝箱已满控件
     */
    private void showFullView() {
        fullView.setVisibility(VISIBLE);
        // Binds the chestInfo loaded earlier by showBoxReward.
        fullView.bindChest(chestInfo);
        playEntryAnimation(fullView, null);
        fullView.setListener(new BoxFullView.BoxActionListener() {
            @Override
            public void onConfirm() {
                // Confirming opens this chest right away through openChest instead of putting it
                // on the shelf.
                openChest();
            }

            @Override
            public void onCancel() {
                // Cancelling hides the full view and ends the round without storing the chest.
                fullView.setVisibility(GONE);
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
    }

    /**
     * 打开宝箱请求
     */
    private void openChest() {
        ChestTimeUtil.getInstance().openChest(chestId, new OpenChestHandler.OpenChestCallback() {
            @Override
            public void onSuccess(OpenChestHandler.OpenResult openState) {
                // On success the info layout is replaced by a ChestOpenView centered in the
                // container. Closing that view empties the container and ends the round.
                infoLayout.setVisibility(INVISIBLE);
                container.removeAllViews();

                ChestOpenView chestView = new ChestOpenView(context);
                chestView.setData(openState, chestInfo);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.addView(chestView, params);
                playEntryAnimation(chestView, null);

                chestView.setCloseListener(new SimpleCallback() {
                    @Override
                    public void onCallback() {
                        container.removeAllViews();
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                });

            }

            @Override
            public void onFail(String errorMsg) {
                // 失败
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * 宝箱存放在"百宝箱"中的动画
     */
    private void playBoxFlyAnimation() {
        // Hides all text first. The tip text is set now but shown only 200 ms later, after the box
        // has started to fly.
        titleText.setVisibility(INVISIBLE);
        subtitleText.setVisibility(INVISIBLE);
        tipsText.setVisibility(INVISIBLE);
        tipsText.setText("您的宝箱已存放在\"百宝箱\"中, 请稍后查看");
        tipsText.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsText.setVisibility(VISIBLE);
            }
        }, 200);
        shelfIcon.setVisibility(VISIBLE);

        // 货架动画
        AnimationSet shelfAnimSet = new AnimationSet(false);
        TranslateAnimation transAnim1 = new TranslateAnimation(
                0, 0, DensityUtil.dpToPx(50), DensityUtil.dpToPx(50));
        transAnim1.setDuration(600);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1.0f);
        alphaAnimation1.setDuration(600);

        shelfAnimSet.addAnimation(transAnim1);
        shelfAnimSet.addAnimation(alphaAnimation1);
        shelfIcon.startAnimation(shelfAnimSet);
        shelfAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation transAnim2 = new TranslateAnimation(
                        0, 0, DensityUtil.dpToPx(50), 0);
                transAnim2.setDuration(600);

                shelfIcon.startAnimation(transAnim2);
                transAnim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        subtitleText.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 宝箱动画
        AnimationSet boxAnimSet = new AnimationSet(false);
        ScaleAnimation scaleAni2 = new ScaleAnimation(
                1.0f, 0.05f, 1.0f, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni2.setDuration(600);
        int screenHalfHeight = DensityUtil.getScreenHeight() / 2;
        int shelfBtnHalfSize = DensityUtil.dpToPx(43);
        int trans_y = screenHalfHeight - shelfBtnHalfSize;
        TranslateAnimation transAni2 = new TranslateAnimation(
                0, 0, -DensityUtil.dpToPx(20), trans_y);
        transAni2.setDuration(600);

        boxAnimSet.addAnimation(scaleAni2);
        boxAnimSet.addAnimation(transAni2);

        boxImage.startAnimation(boxAnimSet);
        boxAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the flight the image is cleared and a tap anywhere hides the tip and ends
                // the round.
                boxImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                boxImage.setImageDrawable(null);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsText.setVisibility(INVISIBLE);
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    // 显示团队排名信息
    private void showTeamRank() {
        // Hides the normal info and titles so the rank view takes their place. showInfo reverses
        // this.
        infoLayout.setVisibility(INVISIBLE);
        titleText.setVisibility(INVISIBLE);
        subtitleText.setVisibility(INVISIBLE);

        rankView.setVisibility(VISIBLE);
        // The icon index comes from teamRank minus one, so this needs a rank from 1 to 3.
        rankView.setRank(teamRank, loadingIconIds[teamRank - 1]);
    }

    // 显示正常信息 (标题, 子标题, 宝箱)
    final void showInfo() {
        // Reverses showTeamRank before a chest or no-chest result is drawn on top.
        infoLayout.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        subtitleText.setVisibility(VISIBLE);

        rankView.setVisibility(GONE);
    }

    // 显示加载中的图片
    private void showLoading() {
        // The title always uses the final length, which fits because only the solo path of
        // startWaiting calls this.
        titleText.setText("您的最终长度" + finalLength);
        subtitleText.setText("宝箱生成中...");
        boxImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        boxImage.setImageDrawable(null);
        // The cast below needs anim_box_loading to be an AnimationDrawable, and start runs its
        // frames until another image replaces it.
        animImage.setImageResource(R.drawable.anim_box_loading);
        ((AnimationDrawable) animImage.getDrawable()).start();
    }

    /**
     * 段位信息未返回时，显示排名底部说明，点击后显示未获得宝箱
     */
    final void showTeamOverPending() {

        // Runs 5000 ms after startWaiting in team mode. If a grade reply has already set
        // gradeQualified, that reply's own click handler is in charge and nothing changes here.
        if (gradeQualified == false) {
            rankView.showBottomDesc();
            setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    showInfo();
                    // The tap shows the no-chest result and sets rewardClicked, so a grade reply
                    // that arrives later doesn't install its own handler over this one.
                    showNoGain();
                    rewardClicked = true;
                }
            });
        }
    }

    /**
     * 无宝箱时，显示"很遗憾没有获得宝箱"
     */
    public void showNoGain() {
        String title;
        if (teamMode) {
            title = "您的队伍获得第" + teamRank + "名";
        } else {
            title = "您的最终长度" + finalLength;
        }
        titleText.setVisibility(VISIBLE);
        titleText.setText(title + "，很遗憾没有获得宝箱");
        animImage.setImageDrawable(null);
        // Uses CENTER_INSIDE for the no-chest icon, while chest and loading images use FIT_CENTER.
        boxImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        boxImage.setImageResource(R.drawable.box_not_gain_icon);
        subtitleText.setText("点击屏幕继续");

        // The final tap, which only ends the round.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
    }

    /**
     * 播放开启宝箱动画
     */
    public void playOpenAnimation() {

        // Clears animImage's animation, then builds the box's pop-in: a scale from 30% to full
        // size over 200 ms; a rise from 20 dp to 50 dp above its place in the first 100 ms; then,
        // from 100 ms on, an accelerating 100 ms drop back to its place.
        animImage.clearAnimation();

        AnimationSet animationSetScale = new AnimationSet(false);
        ScaleAnimation scaleAni1 = new ScaleAnimation(
                0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni1.setDuration(200);

        TranslateAnimation transAni1 = new TranslateAnimation(
                0, 0, -DensityUtil.dpToPx(20), -DensityUtil.dpToPx(50));
        transAni1.setDuration(100);

        TranslateAnimation transAni3 = new TranslateAnimation(
                0, 0, -DensityUtil.dpToPx(50), DensityUtil.dpToPx(0));
        transAni3.setDuration(100);
        transAni3.setInterpolator(new AccelerateInterpolator(1));
        transAni3.setStartOffset(100);

        animationSetScale.addAnimation(scaleAni1);
        animationSetScale.addAnimation(transAni1);
        animationSetScale.addAnimation(transAni3);
        boxImage.startAnimation(animationSetScale);
        animationSetScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The game state is told the chest is shown only after the animation ends, and
                // only then does a tap become active.
                GameStateManager.getInstance().onChestShown();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler removes itself first, so a second quick tap can't store the
                        // chest twice or start a second animation.
                        setOnClickListener(null);

                        // A full shelf leads to the full view, where the user opens or drops the
                        // chest. Otherwise the chest is added to the shelf and flies there.
                        if (ChestTimeUtil.getInstance().isShelfFull(chestId)) {
                            // 满了
                            showFullView();

                        } else {
                            // 显示在货架上
                            ChestTimeUtil.getInstance().addChest(chestId, chestType);

                            playBoxFlyAnimation();
                        }

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 等待结算结果
     */
    public void startWaiting() {
        // In team mode the rank view shows at once, and after 5000 ms it offers the no-chest tap
        // unless a grade reply came first. In solo mode the loading image shows, and waiting
        // decides whether the timeout or getChest shows the result.
        if (teamMode) {
            setOnClickListener(null);
            showTeamRank();
            // Cleared at the start of each team wait, so a tap from an earlier round doesn't block
            // this round's grade reply.
            rewardClicked = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTeamOverPending();
                }
            }, 5000);
        } else {
            showLoading();
            // After the 5000 ms timeout clears waiting, a later getChest reply is ignored and the
            // no-chest result stays.
            waiting = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (waiting) {
                        showNoGain();
                    }
                    waiting = false;
                }
            }, 5000);
        }
    }


    /**
     * 获取宝箱信息
     */
    public void getChest() {
        Log.d("999", "------>BoxGainView getChest");
        // Acts only while waiting is true, as set by startWaiting on the solo path or by
        // requestGain, and clears it so the timeout does nothing.
        ChestApi.requestChest(new GetChestHandler.GetChestCallback() {
            @Override
            public void onSuccess(GetChestHandler.ChestResult data) {
                if (waiting) {
                    waiting = false;
                    chestId = data.chestId;
                    chestType = data.chestType;

                    if (chestId > 0 && chestType > 0) {
                        // Holds the result until delayMs has passed since startTime. For example,
                        // a reply at 600 ms waits another 900 ms; a reply at 2000 ms shows at
                        // once; a negative elapsed time, from a clock change, waits the full 1500
                        // ms.
                        long showTime = 0;
                        long currentTime = System.currentTimeMillis() - startTime;
                        if (currentTime < 0) {
                            showTime = delayMs;
                        } else if (currentTime <= delayMs) {
                            showTime = delayMs - currentTime;
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBoxReward();
                                playOpenAnimation();
                            }
                        }, showTime);
                    } else {
                        // With no chest, the no-chest result shows right away, without the delay.
                        showNoGain();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (waiting) {
                    waiting = false;

                    // A failure uses the same delay rule and then shows the no-chest result.
                    long showTime = 0;
                    long currentTime = System.currentTimeMillis() - startTime;
                    if (currentTime < 0) {
                        showTime = delayMs;
                    } else if (currentTime <= delayMs) {
                        showTime = delayMs - currentTime;
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoGain();
                        }
                    }, showTime);

                }
            }
        });
    }

    /**
     * 获取段位完成信息
     */
    public void getGradeQualify() {
        Log.d("999", "------>BoxGainView getGradeQualify");
        // Reset before the request, so showTeamOverPending treats the grade as pending until a
        // successful reply arrives.
        gradeQualified = false;
        GradeApi.requestGradeQualify(new GradeQualifyHandler.GradeQualifyCallback() {
            @Override
            public void onSuccess(GetChestHandler.ChestResult chestInfo, final GradeQualifyHandler.GradeQualifyResult gradeQualifyInfo) {
                // The list is cleared before the new ids are added, so it only holds the MVP ids
                // of the latest reply.
                mvpUids.clear();
                mvpUids.addAll(gradeQualifyInfo.mvpUids);
                // The grade reply carries the chest too, so the chest id and type are taken from
                // it here.
                chestId = chestInfo.chestId;
                chestType = chestInfo.chestType;
                gradeQualified = true;

                // Skipped once the user has tapped through the pending rank view, since showNoGain
                // is already showing.
                if (rewardClicked == false) {

                    rewardClicked = false;

                    long showTime = 0;
                    long currentTime = System.currentTimeMillis() - startTime;
                    if (currentTime < 0) {
                        showTime = delayMs;
                    } else if (currentTime <= delayMs) {
                        showTime = delayMs - currentTime;
                    }

                    // Uses the same delay rule as getChest, measured from startTime.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRankPending(gradeQualifyInfo);
                        }
                    }, showTime);
                }
            }

            // A chain of taps: the first starts the rank animation and removes the click handler;
            // when the rank view reports it has finished, the next tap shows the info and either
            // the chest or the no-chest result.
            private void showRankPending(final GradeQualifyHandler.GradeQualifyResult info) {
                rankView.showBottomDesc();
                setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        rewardClicked = true;
                        rankView.startRankAnim(info);
                        // Cleared so taps during the rank animation do nothing until onFinish
                        // installs the next handler.
                        setOnClickListener(null);
                        rankView.setListener(new TeamOverRankView.RankFinishListener() {
                            @Override
                            public void onFinish() {
                                setOnClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(View v) {
                                        showInfo();
                                        // Uses the chest values set from this reply, with the same
                                        // both-positive rule as the other paths.
                                        if (chestId > 0 && chestType > 0) {
                                            showBoxReward();
                                            playOpenAnimation();
                                        } else {
                                            showNoGain();
                                        }
                                    }
                                });

                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String msg) {

                // Keeps the grade pending, so a showTeamOverPending that runs later still offers
                // the no-chest tap.
                gradeQualified = false;

                if (rewardClicked == false) {

                    rewardClicked = false;

                    long showTime = 0;
                    long currentTime = System.currentTimeMillis() - startTime;
                    if (currentTime < 0) {
                        showTime = delayMs;
                    } else if (currentTime <= delayMs) {
                        showTime = delayMs - currentTime;
                    }

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoGainPending();
                        }
                    }, showTime);
                }
            }

            // Shows the rank view's bottom text, and a tap then shows the no-chest result.
            final void showNoGainPending() {
                rankView.showBottomDesc();
                setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        showInfo();
                        showNoGain();
                    }
                });
            }
        });
    }

    /**
     * Returns the field itself, not a copy, so the caller sees each later clear and refill.
     */
    public ArrayList<String> getMVPUids() {
        return mvpUids;
    }

    /**
     * onReady comes just before a chest from requestGain is shown, onMessage passes on the
     * gainChest message, and onDone means the round's display is finished.
     */
    public interface GainListener {
        void onReady();

        void onMessage(String message);

        void onDone();
    }

    /**
     * Can be set or replaced at any time. Callbacks read the field when they run, not when they
     * were posted.
     */
    public void setListener(GainListener listener) {
        this.listener = listener;
    }

}
