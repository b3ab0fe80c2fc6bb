/*
 * Full-screen dialog content for one valuable reward: a skin (type 3), a kill effect (type 5), a
 * currency, or any article type the registry knows. show builds the view, and setData with
 * refreshContent fills it from the matching cache or registry. show then wraps the view in a
 * dialog that the back key and outside touches cannot cancel, plays a sound and posts
 * WholeViewNextRunnable 150 ms later. runShowSequence starts the intro through playHideAnim and,
 * in mode 1, schedules closeAfterDelay. All closing paths that go through close first check the
 * registry worth and open the increase dialog when it is positive.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.reward.anim.RewardLottieAnimations;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.preview.gl.PreviewState;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.skin.SkinSpec;
import com.talvavia.snake.preview.gl.stage.StageConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 单个珍贵奖励（皮肤/击杀特效/其他物品）的展示层
 */
public class ValuableWholeView extends DialogContainerView {

    // 当前展示的物品模型
    private ArticleBaseModel articleModel;
    // 拥有的数量
    private int ownedCount = 0;

    /**
     * Type 3 is treated as a skin and 5 as a kill effect throughout; other values go to the
     * currency or registry branches of refreshContent.
     */
    private int rewardType;
    /**
     * The rewardId given to show; it is looked up per type in refreshContent and used again for
     * the worth lookup in close.
     */
    private int itemId;
    /**
     * Set only for appearance types; in mode 2 it picks between the in-use and use buttons.
     */
    private boolean isInUse = false;
    // 1: 动画结束后自动关闭；2: 外观类物品显示出场按钮
    private int mode;
    /**
     * Appended as an xN suffix to the name when RewardInfo.needRewardNum allows; showWithoutFirst
     * passes 0.
     */
    private int rewardNum;
    /**
     * Passed through unchanged to ShowIncreaseView when close shows a worth increase.
     */
    private int increaseType;
    /**
     * Decides whether the title and font-light lottie animations play; it is also forwarded to the
     * increase dialog.
     */
    private boolean needAnim = false;
    /**
     * Background taps close the view only once this is true, which showActionButton or a state
     * restore sets; before that, taps are ignored.
     */
    private boolean closeOnTap = false;


    // ─── 视图 ───────────────────────────────────────────────────────────────

    private TextView nextText;
    /**
     * Light-burst and whole-background lottie layers, all started from playHideAnim.
     */
    private LottieBaseView lightBgLottie, wholeBgLottie, wholeBgRepeatLottie;
    private View wholeBgView;
    private LottieBaseView fontLottie, fontLightLottie;
    public ImageView fontImage;
    private TextView nameText;
    private SkinStarView starView;
    private PreviewView previewView;
    private AutoGifImageView normalImg;
    private Button inUseButton;
    private Button useButton;

    // ─── 构造 ───────────────────────────────────────────────────────────────

    public ValuableWholeView(Context context) {
        // initViews runs right after super so that every view field is bound before setData
        // touches them.
        super(context);
        initViews();
    }

    // ─── 静态方法──────────────────────────────────────────────────────────

    public static Dialog show(Context context, int rewardType,
                              int rewardId, int rewardNum,
                              int increaseType, boolean needAnim,
                              final OnShowListener listener, int mode) {
        // setData runs before the dialog is built, so a missing model can already reach
        // closeAfterDelay here.
        ValuableWholeView view = new ValuableWholeView(context);
        view.setData(rewardType, rewardId, rewardNum, increaseType, needAnim, mode);
        // Mode 0, a disabled back key and no outside-touch cancel leave closing to this view's own
        // handlers. The listener is registered as the dismiss listener, so the caller is told when
        // the dialog goes away.
        Dialog dialog = DialogBuilder.create()
                .setContentView(view)
                .setMode(0)
                .setBackKeyEnabled(false)
                .setWrapInMainView(true)
                .setCancelableOnTouchOutside(false)
                .setOnDismissListener(listener)
                .setTheme(R.style.dialog_full_black)
                .build();

        SoundEffectManager.getVoiceInstance().playSoundOnce(127);
        // Posted on the main thread 150 ms later rather than run inline, so show returns the
        // dialog before that step runs.
        MainThreadExecutor.postDelayed(
                WholeViewNextRunnable.create(view),
                150
        );
        return dialog;
    }

    public static Dialog showWithoutFirst(Context context, int rewardType,
                                          int rewardId,
                                          int increaseType, boolean needAnim,
                                          final OnShowListener listener, int mode) {
        // Opens the same dialog with a count of 0, so a needed xN suffix reads x0.
        return show(context, rewardType, rewardId, 0, increaseType,
                needAnim, listener, mode);
    }

    // ─── 初始化 ───────────────────────────────────────────────────────────────

    private void initViews() {
        // Inflates into this view, then binds the fields. The background listener reads closeOnTap
        // at click time, so later changes to the flag take effect.
        inflate(getContext(), R.layout.reward_valuable_whole_detail_view, this);
        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnTap) {
                    close();
                }
            }
        });

        fontLottie = (LottieBaseView) findViewById(R.id.general_reward_font);
        fontImage = (ImageView) findViewById(R.id.general_reward_font_img);
        fontLightLottie = (LottieBaseView) findViewById(R.id.general_reward_font_light);
        wholeBgLottie = (LottieBaseView) findViewById(R.id.general_reward_whole_background_lottie_view);
        wholeBgRepeatLottie = (LottieBaseView) findViewById(R.id.general_reward_whole_background_lottie_repeat_view);
        wholeBgView = findViewById(R.id.general_reward_whole_background_view);
        nextText = (TextView) findViewById(R.id.general_reward_next_tv);
        lightBgLottie = (LottieBaseView) findViewById(R.id.general_reward_light_background);

        nameText = (TextView) findViewById(R.id.general_reward_whole_name_tv);
        starView = (SkinStarView) findViewById(R.id.general_reward_star_view);
        normalImg = (AutoGifImageView) findViewById(R.id.general_reward_whole_normal_img);
        previewView = (PreviewView) findViewById(R.id.general_reward_whole_img);
        inUseButton = (Button) findViewById(R.id.item_in_use);
        useButton = (Button) findViewById(R.id.item_use);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only appearance models get a use action; for any other model the click does
                // nothing.
                if (articleModel instanceof AppearanceArticleBaseModel) {
                    AppearanceArticleBaseModel model = (AppearanceArticleBaseModel) articleModel;
                    // 限时物品且尚未开始计时，使用前需要确认
                    if (model.getBelongInfo().isLimit() && model.getBelongInfo().isNotComingOut()) {
                        // Confirming calls useArticle, which sends the request and closes;
                        // cancelling leaves the dialog open.
                        DialogHelper.showDoubleButtonDialog(getContext(), null,
                                getLimitUseDesc(),
                                "确定", "取消", new ConfirmClickListener() {
                                    @Override
                                    public void onClickCancel() {
                                    }

                                    @Override
                                    public void onClickSure() {
                                        useArticle(articleModel);
                                    }
                                });
                    } else {
                        // Without a pending time limit, the item type is posted on EventBus and
                        // giveAndClose equips the item locally.
                        EventBus.getDefault().post(new IntValue(model.getItemType()));
                        giveAndClose();
                    }
                }
            }
        });
    }


    /**
     * Sets up a 100 dp square, single-frame preview of the kill effect and resumes rendering;
     * showPreviewView is what makes previewView VISIBLE.
     */
    private void showKillPreview(int id) {
        SkinSpec skinSpec = new SkinSpec();
        skinSpec.setWidth(DensityUtil.dp2px(100));
        skinSpec.setHeight(DensityUtil.dp2px(100));
        skinSpec.setCenterIndex(0);
        skinSpec.addFrameId(id);
        previewView.setPreviewKillEffect(skinSpec);
        previewView.resume();
    }

    /**
     * Stores every argument before refreshContent, which reads rewardType, itemId and rewardNum.
     */
    private void setData(int rewardType, int rewardId, int rewardNum,
                         int increaseType, boolean needAnim, int mode) {
        this.rewardType = rewardType;
        this.itemId = rewardId;
        this.mode = mode;
        this.rewardNum = rewardNum;
        this.increaseType = increaseType;
        this.needAnim = needAnim;

        refreshContent();
    }

    private void useArticle(final ArticleBaseModel article) {
        // Type 3 calls rentSkin with argument 0 and type 5 renews the kill effect. Both post the
        // item type on EventBus only on success and toast the message on error.
        switch (article.getItemType()) {
            case 3: {
                SkinManager.getInstance().rentSkin(
                        (SkinModel) article,
                        0,
                        new SimpleHandler.SimpleCallback() {
                            @Override
                            public void onError(String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onSuccess() {
                                EventBus.getDefault().post(new IntValue(article.getItemType()));
                            }
                        });
                break;
            }
            case 5: {
                KillStyleCache.getInstance().renewKillStyle((KillStyleModel) article, new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new IntValue(article.getItemType()));
                    }
                });
                break;
            }
        }
        // close is called right after the request is made, without waiting for its callback; other
        // item types just close.
        close();
    }

    // ─── 无预览时的图片与名称展示 ─────────────────────────────────────────────

    private void setNameAndImage(String imgUrl, String nameStr) {
        // Used when there is no preview. It loads the image and adds a count suffix for types that
        // need one (rewardNum 3 gives "x3"), then hides the stars.
        normalImg.loadGif(imgUrl);
        nameText.setText(nameStr);
        if (RewardInfo.needRewardNum(rewardType)) {
            nameText.append("x" + rewardNum);
        }
        starView.setVisibility(GONE);
    }

    /**
     * Any type other than 3 goes to KillStyleCache.applySelected.
     */
    private void giveAndClose() {
        if (rewardType == 3) {
            //更新皮肤.
            SkinManager.setCurrentSkinId(itemId);
        } else {
            //更新击杀特效
            KillStyleCache.applySelected(true, itemId);
        }

        // This close may still open the worth dialog before the view goes away.
        close();
    }

    /**
     * Five-slot stage with the given skin as the only item, selected at index 0; the label size is
     * a third of the screen width.
     */
    private void showSnakePreview(int id) {
        StageConfig stageConfig = new StageConfig();
        stageConfig.setCount(5);
        stageConfig.setSpacingDp(DensityUtil.dp2px(22));
        stageConfig.setLabelSize((float) (DensityUtil.getScreenWidth() / 3));
        stageConfig.setIconSize(0.8f);
        stageConfig.addItemId(id);
        stageConfig.setSelectedIndex(0);
        previewView.setPreviewSnake(stageConfig);
        previewView.resume();
    }

    /**
     * Package-visible. It reveals the preview or the plain image at once, then posts
     * WholeViewAnimatorRunnable with the listener 1800 ms later.
     */
    void showAfterAnim(final AnimatorEndListener listener) {
        showPreviewView();

        postDelayed(
                WholeViewAnimatorRunnable.create(listener),
                1800
        );
    }

    /**
     * Fills the view by type. Appearance rewards load their model, owned count, preview or image
     * and in-use flag. Currencies take their name and image from CurrencyHelper, and other types
     * go through ArticleTypeRegistry. A missing model leads to closeAfterDelay.
     */
    private void refreshContent() {
        if (isAppearanceType()) {
            AppearanceArticleBaseModel model;
            if (rewardType == 3) {
                //皮肤的处理
                model = SkinManager.getInstance().getSkinAt(itemId);
                if (model == null) {
                    closeAfterDelay();
                    return;
                }
                // Counted with the store-side SkinManager from model.store.item, not the cache
                // SkinManager imported above.
                ownedCount = com.talvavia.snake.model.store.item.SkinManager.getInstance().countByType(model.getId());

                // With previews enabled, the snake preview replaces the flat image and the
                // suffixed name.
                if (PreviewState.getInstance().isEnabled()) {
                    showSnakePreview(model.getId());
                } else {
                    setNameAndImage(model.getGoodInfoModel().getImgurl(),
                            model.getDisplayName());
                }
                isInUse = SkinManager.isCurrentSkin(model.getId());
            } else {
                //击杀特效
                model = KillStyleCache.getInstance().getKillStyle(itemId);
                if (model == null) {
                    closeAfterDelay();
                    return;
                }
                ownedCount = KillStyleManager.getInstance().countByType(model.getId());
                if (PreviewState.getInstance().isEnabled()) {
                    showKillPreview(model.getId());
                } else {
                    setNameAndImage(model.getGoodInfoModel().getImgurl(), model.getDisplayName());
                }
                isInUse = KillStyleCache.isCurrentSelected(model.getId());
            }
            // Kept so that the use button and getLimitUseDesc can read it later.
            articleModel = model;
            useButton.setText("出场");
            // Overwrites any name set by setNameAndImage, dropping its xN suffix.
            nameText.setText(model.getDisplayName());
            // With 0 or 1 owned, the stars stay hidden; with 3 owned, setStars gets the model's
            // level and a count of 3.
            if (ownedCount <= 1) {
                starView.setVisibility(GONE);
            } else {
                starView.setStars(((LookBaseModel) model.getInfo()).getLevel(), ownedCount);
            }
        } else if (RewardInfo.isCurrencyType(RewardInfo.convert2CurrencyType(rewardType, itemId))) {
            Currency currency = CurrencyHelper.getInstance().getCurrency(RewardInfo.convert2CurrencyType(rewardType, itemId));
            setNameAndImage(currency.getImgurl(), currency.getName());
        } else {
            // An unregistered type is reported rather than thrown, so articleModel stays null and
            // the view takes the closeAfterDelay path below.
            if (ArticleTypeRegistry.getInstance().getType(rewardType) != null) {
                articleModel = ArticleTypeRegistry.getInstance().getType(rewardType).getRepository().getArticle(itemId);
            } else {
                ErrorReporter.report(new IllegalArgumentException("恭喜获得未知类型奖励， type = " + rewardType));
            }
            // Null here both for an unknown type and for an id the repository does not find.
            if (articleModel == null) {
                closeAfterDelay();
            } else {
                setNameAndImage(articleModel.getGoodInfoModel().getImgurl(),
                        articleModel.getDisplayName());
            }
        }
    }

    /**
     * Calls the listener with a null Animator, so listeners must not rely on that argument; a null
     * listener is ignored.
     */
    static void notifyAnimationEnd(AnimatorEndListener listener) {
        if (listener != null) {
            listener.onAnimationFinished(null);
        }
    }

    private void showPreviewView() {
        // Uses the same test that refreshContent used to choose between preview and image, so the
        // view made visible is the one that was filled.
        if (isAppearanceType() && PreviewState.getInstance().isEnabled()) {
            previewView.setVisibility(VISIBLE);
        } else {
            normalImg.setVisibility(VISIBLE);
        }
    }

    // ─── 响应逻辑 ──────────────────────────────────────────────────────────────

    private void showActionButton() {
        // Both branches turn on background-tap closing. Only mode 2 with an appearance reward
        // shows the in-use or use button; every other case fades in the next hint.
        if (mode == 2 && isAppearanceType()) {
            closeOnTap = true;
            if (isInUse) {
                inUseButton.setVisibility(View.VISIBLE);
                ViewAnimations.fadeIn(inUseButton);
            } else {
                useButton.setVisibility(View.VISIBLE);
                ViewAnimations.fadeIn(useButton);
            }
        } else {
            closeOnTap = true;
            nextText.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(nextText);
        }
    }

    /**
     * needAnim decides whether the lottie parts animate; outside mode 1 the dialog stays until a
     * tap or button closes it.
     */
    private void runShowSequence() {
        //动画展示
        playHideAnim(this.needAnim, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                //自动关闭
                if (mode == 1) {
                    closeAfterDelay();
                }
            }
        });
    }

    // ─── 辅助 ────────────────────────────────────────────────────────────────

    private void closeAfterDelay() {
        // Posts WholeViewStartRunnable with zero delay, so it runs on a later pass of the message
        // queue instead of inside refreshContent or the animation callback. View.post holds the
        // runnable until the view is attached, as it is not yet during show.
        postDelayed(
                WholeViewStartRunnable.create(this),
                0
        );
    }

    /**
     * Closes through DialogContainerView directly, skipping the worth check in this class's close.
     */
    final void closeSuper() {
        super.close();
    }

    /**
     * Package-visible static entry into runShowSequence for code that holds only the view.
     */
    static void startShowSequence(ValuableWholeView view) {
        view.runShowSequence();
    }

    /**
     * Goes through the overriding close, so the worth dialog can still appear.
     */
    final void closeDialog() {
        close();
    }

    // ─── 动画────────────────────────────────────────────────────────────────

    public void playHideAnim(boolean playAnim, final AnimatorEndListener listener) {
        // Title, light, name, stars, action button and background all start in this call. The
        // listener is handed only to WholeViewRewardRunnable, which is posted 250 ms later.
        RewardLottieAnimations.playBackgroundLight(lightBgLottie);
        RewardLottieAnimations.showFontTitle(fontLottie, fontImage, playAnim);
        RewardLottieAnimations.playFontLight(fontLightLottie, playAnim);

        ViewAnimations.fadeIn(nameText);
        postDelayed(
                WholeViewRewardRunnable.create(this, listener),
                250
        );
        ViewAnimations.fadeIn(starView);

        showActionButton();
        RewardLottieAnimations.playValuableShow(wholeBgLottie, wholeBgRepeatLottie, wholeBgView);
    }

    @Override
    public void close() {

        // A positive worth opens the increase dialog with WholeViewDismissListener for this view
        // instead of closing now; a zero or negative worth closes the container directly.
        int increaseWorth = ArticleTypeRegistry.getInstance().getShowWorth(
                rewardType, itemId
        );

        if (increaseWorth > 0) {
            ShowIncreaseView.showIncreaseDialog(getContext(), increaseType,
                    increaseWorth, WholeViewDismissListener.create(this), needAnim);
        } else {
            super.close();
        }
    }

    private boolean isAppearanceType() {
        // The only types with previews, star rows and the use action.
        return rewardType == 3
                || rewardType == 5;
    }

    public CharSequence getLimitUseDesc() {
        // Needs a non-null articleModel; any item type other than 3 or 5 gets empty text.
        switch (articleModel.getItemType()) {
            case 3:
                return "是否使用此皮肤？使用后将开始倒计时。";
            case 5:
                return "是否使用此击杀效果？使用后将开始倒计时。";
        }
        return "";
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After a restore, a background tap closes the view whether or not showActionButton has
        // run.
        closeOnTap = true;
    }

}
