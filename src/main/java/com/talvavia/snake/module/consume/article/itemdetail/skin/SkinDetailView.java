/*
 * Shows a pager holding every level of one skin series, with title, stars, arrows, team badges,
 * worth, progress and action buttons redrawn for whichever page the pager comes to rest on.
 * SkinDetailPresenter supplies the items and the state, and this view is its detail view, so the
 * presenter calls refresh and close back here. refresh rebuilds the pager at the presenter's level
 * and updates every widget. onPageScrolled repeats the per-page updates once each time scrolling
 * stops, tracked by pageHandled. Button tags carry an intention code that dealWithButtonClick
 * passes on to the presenter. When PreviewState is enabled, a GL snake preview follows the pager
 * position and is paused or resumed as this view leaves or regains the top of the fragment stack.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager.ScalePageTransformer;
import com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager.SkinPreviewAdapter;
import com.talvavia.snake.preview.gl.PreviewState;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.SkinMaskView;
import com.talvavia.snake.preview.gl.stage.StageConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * Detail page for one skin series. Pager page i shows level i+1. Buy and action buttons appear
 * only on the page whose level equals presenter.getLevel().
 */
public class SkinDetailView extends FragmentLayoutBase implements ViewPager.OnPageChangeListener, ArticleDetailContract.ArticleDetailView {
    private SkinDetailPresenter presenter;
    private AllMyCurrencyView currencyView;
    private ViewPager viewPager;
    private ProgressBarWithTextLayout progressBar;
    private TextView titleText;
    private View btnContainer;
    private Button inUseButton;
    private SkinStarView starView;
    private PriceButton firstPriceButton;
    private PriceButton secondPriceButton;
    private LottieBaseView leftArrow;
    private LottieBaseView rightArrow;
    private SingleClickListener clickListener = null;
    private LottieBaseView stageLottie;
    private LottieBaseView stageLottieSecond;
    /**
     * Chooses the button set in updateButtons: 1 and 4 show prices, 2 shows the in-use or 出场
     * button, 3 hides the whole button container.
     */
    private int scene;
    /**
     * Created lazily by showLoading and reused; it stays null until a loading dialog is first
     * shown.
     */
    private DialogManager loadingDialog;
    private View decoLayout;
    /**
     * Set once the page the pager rested on has been handled, and cleared as soon as the pager
     * moves again, so settled-page updates run once per stop and not on every scroll callback.
     */
    private boolean pageHandled = false;
    private ArticleShowIconView showIconView;
    private LottieBaseView bgLottie;

    private TextView teamTitleText;
    private ImageView redTeamImg;
    private ImageView yellowTeamImg;
    private ImageView greenTeamImg;

    private SkinMaskView maskView;
    private PreviewView previewView;
    private StageConfig previewSnake;
    private ImageView imgMask;

    /**
     * Last ViewPager scroll state, read by the arrow clicks so they are ignored while the pager is
     * settling.
     */
    private int scrollState;

    private void showDeco() {
        decoLayout.setVisibility(VISIBLE);
    }

    /**
     * Makes the stage view visible in every page the pager currently holds as a child; pages not
     * attached are not reached.
     */
    private void showStages() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                if (vg != null) {
                    View stage = vg.findViewById(R.id.stage);
                    stage.setVisibility(VISIBLE);
                }
            }
        }
        viewPager.requestLayout();
        viewPager.invalidate();
    }

    private void updatePriceButtons() {
        // Levels are 1-based; only the canUnlockByCount branch reads this, to label the button for
        // level 1 differently.
        int currentIndex = presenter.getLevel();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(150), DensityUtil.dpToPx(36));
        // Tags set here become the intentions in dealWithButtonClick: 0 and 1 pick a price by
        // index, 2 opens assembling, 3 opens how-to-get.
        if (presenter.isDefaultGet()) {
            List<PriceInfoModel> prices = presenter.getPrices();
            // An empty price list matches neither branch, so both buttons keep their previous
            // state.
            if (prices.size() == 1) {
                PriceInfoModel info1 = prices.get(0);
                String priceLevelText = presenter.getLevelName(info1.type);
                firstPriceButton.setPrice(info1.num, info1.discount, priceLevelText, info1.type);
                firstPriceButton.setTag(0);
                firstPriceButton.setVisibility(VISIBLE);
                firstPriceButton.setLayoutParams(lp);

                secondPriceButton.setVisibility(GONE);
            } else if (prices.size() >= 2) {
                secondPriceButton.setVisibility(VISIBLE);

                PriceInfoModel info1 = prices.get(0);
                String priceLevelText = presenter.getLevelName(info1.type);
                firstPriceButton.setPrice(info1.num, info1.discount, priceLevelText, info1.type);
                firstPriceButton.setTag(0);
                firstPriceButton.setVisibility(VISIBLE);

                PriceInfoModel info2 = prices.get(1);
                String priceLevelText2 = presenter.getLevelName(info2.type);
                secondPriceButton.setPrice(info2.num, info2.discount, priceLevelText2, info2.type);
                secondPriceButton.setTag(1);
                secondPriceButton.setVisibility(VISIBLE);

                boolean hasDiscount = info1.isDiscount() || info2.isDiscount(); // 判断是否有折扣
                // If either price is discounted both buttons are 150dp wide, otherwise both are
                // 120dp, against 150dp for a single button.
                int width = hasDiscount ? 150 : 120; // 判断是否两个按钮的宽度是否需要相应增加
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(width), DensityUtil.dpToPx(36));
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(width), DensityUtil.dpToPx(36));
                firstPriceButton.setLayoutParams(lp2);
                secondPriceButton.setLayoutParams(lp3);
            }
        } else if (presenter.canUnlockByCount()) {
            firstPriceButton.setVisibility(VISIBLE);
            firstPriceButton.setTag(2);
            // Level 1 reads 合成 and every higher level reads 升级; both use tag 2.
            firstPriceButton.setBtnText(currentIndex == 1 ? "合成" : "升级");
            firstPriceButton.setLayoutParams(lp);

            secondPriceButton.setVisibility(GONE);
        } else {
            // Fallback when the skin is neither a default purchase nor unlockable by count: only
            // the second button is shown, pointing to how to get it.
            secondPriceButton.setVisibility(VISIBLE);
            secondPriceButton.setTag(3);

            secondPriceButton.setBtnText("如何获取？");
            secondPriceButton.setLayoutParams(lp);

            firstPriceButton.setVisibility(GONE);
        }
    }

    /**
     * Describes dealWithButtonClick and its int argument; each click builds a join point from it
     * so ClickAudioAspect can run before the click is handled.
     */
    static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("SkinDetailView.java", SkinDetailView.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "dealWithButtonClick", "com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView", "int", "intention", "", "void"), 561);
    }

    /**
     * 显示皮肤预览
     *
     * @param context
     * @param skinModel
     * @param scene
     */
    public static void show(Context context, SkinModel skinModel, int scene) {
        // A null skin shows nothing, rather than opening an empty page.
        if (skinModel != null) {
            SkinDetailView view = new SkinDetailView(context, skinModel, scene);
            FragmentUtil.showFragment(context, view);
        }
    }

    private void updateTeamInfo(int current) {
        // current is a 1-based level; findByLevel's result is cast to SkinModel and used without a
        // null check, so the level must exist in the series.
        showIconView.showNumber(presenter.getWorthByLevel(current));

        SkinModel model = (SkinModel) presenter.findByLevel(current);
        // Team ids map as 2 to red, 3 to yellow and 1 to green; each badge is shown only if that
        // team is supported.
        redTeamImg.setVisibility(model.getInfo().supportTeam(2) ? VISIBLE : GONE);
        yellowTeamImg.setVisibility(model.getInfo().supportTeam(3) ? VISIBLE : GONE);
        greenTeamImg.setVisibility(model.getInfo().supportTeam(1) ? VISIBLE : GONE);
        // An empty team list marks the skin as unusable in team battles and swaps the title to the
        // disabled background.
        if (model.getInfo().getUseTeam().size() == 0) {
            teamTitleText.setText("团战不可用");
            teamTitleText.setBackgroundResource(R.drawable.article_team_disable_icon);
        } else {
            teamTitleText.setText("团战用于");
            teamTitleText.setBackgroundResource(R.color.color_transparent);
        }
    }

    private void updateTitle(int current) {
        titleText.setText(presenter.getDisplayNameByLevel(current));
    }

    /**
     * Hides the stage only in the page whose tag equals index, the pager position; it reads each
     * page's tag as an int, so every page must carry one.
     */
    private void hideStageAt(int index) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                if (vg != null) {
                    if ((int) vg.getTag() == index) {
                        vg.findViewById(R.id.stage).setVisibility(GONE);
                        vg.requestLayout();
                        vg.invalidate();
                    }
                }
            }
        }
    }

    private void updateStars(int current) {
        // 只有一个皮肤的话，皮肤等级不显示
        if (presenter.getCount() > 1) {
            starView.setVisibility(VISIBLE);
            // Shows the 1-based current level out of the series count.
            starView.setStars(current, presenter.getCount());
        } else {
            starView.setVisibility(INVISIBLE);
        }
    }

    /**
     * position is the 0-based pager index: the left arrow hides on page 0 and the right on the
     * last page, so a one-skin series shows neither.
     */
    private void updateArrows(int position) {
        if (position == presenter.getCount() - 1) {
            rightArrow.setVisibility(GONE);
        } else {
            rightArrow.setVisibility(VISIBLE);
        }
        if (position == 0) {
            leftArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
        }
    }

    private void updateProgress(int current) {
        // The progress bar shows only on the page of the presenter's level, in scenes 1 or 4, and
        // when the skin unlocks by collecting a count; every other case hides it.
        if (current != presenter.getLevel()) {
            progressBar.setVisibility(GONE);
        } else {
            if (presenter.canUnlockByCount() && (scene == 1 || scene == 4)) {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgressBackgroundWithType(1);
                CollectProgress item = presenter.createDetailView();
                // getProgress() is read as a pair, presumably the collected count and the target,
                // passed as the bar's two values.
                progressBar.setProgress(item.getProgressText(), item.getProgress()[0], item.getProgress()[1]);
                progressBar.setTextSize(12);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }

    // intention：0/1 按对应价格购买，2/4 合成，3 获取方式，5 出场
    private void dealWithButtonClick(int intention) {
        // The join point carries this view and the boxed intention; it is handed to the aspect
        // before the switch, so the click audio runs even for unknown intentions.
        JoinPoint joinPoint = Factory.makeJP(this.joinPoint
                , this
                , this
                , Conversions.intObject(intention));
        ClickAudioAspect aspect = ClickAudioAspect.getInstance();
        aspect.beforeOnClick(joinPoint);
        switch (intention) {
            case 0:
                // Indexes into the same price list that updatePriceButtons tagged, so tag 0 buys
                // the first shown price and tag 1 the second.
                presenter.buy(presenter.getPrices().get(0));
                break;
            case 1:
                presenter.buy(presenter.getPrices().get(1));
                break;
            case 2:
            case 4:
                this.presenter.openAssemble();
                break;
            case 3:
                presenter.jumpToGet();
                break;
            case 5:
                presenter.onClickBuy();
                // After leaving the scene, onCancel redraws the buttons for the current page so
                // they reflect the new state.
                onCancel();
                break;
            default:
                break;
        }
    }

    public SkinDetailView(Context context, SkinModel skinModel, int scene) {
        super(context);
        this.scene = scene;
        // The presenter must exist before initView, because refresh reads it at once.
        presenter = new SkinDetailPresenter(skinModel, this, scene);
        initView();
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void initView() {
        // Layout is inflated, then views are bound, then refresh runs, since refresh uses the
        // fields bindViews fills.
        inflate(getContext(), R.layout.skin_preview, this);
        bindViews();
        refresh();
    }

    private void bindViews() {
        // One listener, shared by the back button, both arrows and both price buttons, tells
        // clicks apart by view id.
        clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                int i = v.getId();
                if (i == R.id.skin_preview_back_button) {
                    close();
                } else if (i == R.id.skin_preview_left_arrow) {
                    // While the pager is settling, a tap is ignored, so a second tap cannot jump
                    // from a page not yet reached.
                    if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                } else if (i == R.id.skin_preview_right_arrow) {
                    if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } else if (i == R.id.price_btn1
                        || i == R.id.price_btn2) {
                    Object tagObj = v.getTag();
                    // Price buttons route only integer tags; a button whose tag was never set does
                    // nothing.
                    if (tagObj instanceof Integer) {
                        int index = (Integer) tagObj;
                        dealWithButtonClick(index);
                    }
                }
            }
        };
        decoLayout = findViewById(R.id.skin_deco_layout);
        teamTitleText = findViewById(R.id.skin_detail_team_title);
        redTeamImg = findViewById(R.id.skin_detail_team_red_img);
        yellowTeamImg = findViewById(R.id.skin_detail_team_yellow_img);
        greenTeamImg = findViewById(R.id.skin_detail_team_green_img);
        viewPager = findViewById(R.id.id_viewpager);
        showIconView = findViewById(R.id.skin_detail_show_view);

        findViewById(R.id.skin_preview_back_button).setOnClickListener(clickListener);
        firstPriceButton = findViewById(R.id.price_btn1);
        secondPriceButton = findViewById(R.id.price_btn2);
        leftArrow = findViewById(R.id.skin_preview_left_arrow);
        rightArrow = findViewById(R.id.skin_preview_right_arrow);
        titleText = findViewById(R.id.skin_preview_title);
        btnContainer = findViewById(R.id.skin_preview_btn_container);
        inUseButton = findViewById(R.id.skin_in_use);
        progressBar = findViewById(R.id.skin_preview_progress);
        firstPriceButton.setOnClickListener(clickListener);
        secondPriceButton.setOnClickListener(clickListener);

        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);

        starView = findViewById(R.id.skin_preview_star);
        currencyView = findViewById(R.id.skin_preview_currency);
        previewView = findViewById(R.id.skin_preview);
        stageLottie = findViewById(R.id.skin_stage_lottie);
        stageLottieSecond = findViewById(R.id.skin_stage_lottie1);
        bgLottie = findViewById(R.id.skin_lottie_bg);
        maskView = findViewById(R.id.skin_mask);
        imgMask = findViewById(R.id.skin_img_mask);

        ViewHelper.setupBackButton(findViewById(R.id.skin_preview_back_button));

        // The second price button gets the other background style, which also applies when it
        // shows the how-to-get text.
        secondPriceButton.setBackgroundType(1);
    }

    private void setupLottie() {
        stageLottie.setAnimation("lottie/general_reward/reward_valuable_show_dialog/wt02.json");
        stageLottie.setImageAssetsFolder("lottie/general_reward/reward_valuable_show_dialog/images");
        stageLottie.loop(true);
        // A repeat count of -1 makes the Lottie animation loop without end; the background and
        // arrow animations below use the same setting.
        stageLottie.setRepeatCount(-1);

        bgLottie.setAnimation("lottie/skin_bg/lizi.json");
        bgLottie.setImageAssetsFolder("lottie/skin_bg/images");
        bgLottie.loop(true);
        bgLottie.setRepeatCount(-1);

        leftArrow.setAnimation("lottie/arrow/jt.json");
        leftArrow.setImageAssetsFolder("lottie/arrow/images");
        leftArrow.loop(true);
        leftArrow.setRepeatCount(-1);

        rightArrow.setAnimation("lottie/arrow/jt.json");
        rightArrow.setImageAssetsFolder("lottie/arrow/images");
        rightArrow.loop(true);
        rightArrow.setRepeatCount(-1);

        // The arrows and background start at once, while stageLottie waits until stageLottieSecond
        // ends.
        leftArrow.playAnimation();
        rightArrow.playAnimation();

        bgLottie.playAnimation();

        stageLottieSecond.setAnimation("lottie/get_skin/wt03.json");
        stageLottieSecond.setImageAssetsFolder("lottie/get_skin/images");
        stageLottieSecond.loop(true);
        // Set after loop(true), this repeat count of 0 leaves the intro stage animation playing a
        // single time.
        stageLottieSecond.setRepeatCount(0);

        stageLottieSecond.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the one-shot intro ends, it hides and hands over to the looping stage
                // animation; cancelling does not trigger this swap.
                stageLottieSecond.setVisibility(GONE);
                stageLottie.playAnimation();
                stageLottie.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void hideDeco() {
        decoLayout.setVisibility(GONE);
    }

    private void setupPager() {
        // The adapter receives the presenter's item list, so page order follows getItems order.
        SkinPreviewAdapter adapter = new SkinPreviewAdapter(presenter.getItems());
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ScalePageTransformer(3));
        viewPager.addOnPageChangeListener(this);
        // Keeps up to ten pages on each side attached, so the loops over viewPager children in
        // showStages and hideStageAt can reach them.
        viewPager.setOffscreenPageLimit(10);

        // getLevel() is 1-based, so level 3 opens page 2.
        viewPager.setCurrentItem(presenter.getLevel() - 1);
    }

    private void setupPreview() {
        setupLottie();
        // Without the GL preview, only the static mask image is shown, and the stage intro still
        // plays below.
        if (PreviewState.getInstance().isEnabled()) {
            previewView.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            previewSnake = new StageConfig();
            previewSnake.setCount(6);
            previewSnake.setSpacingDp(DensityUtil.dpToPx(22));
            // Labels are sized to a third of the screen width.
            int realWidth = DensityUtil.getScreenWidth() / 3;
            previewSnake.setLabelSize(realWidth);
            previewSnake.setIconSize(0.77956986f);

            List<SkinModel> models = presenter.getItems();
            // Skin ids are added in the same getItems order as the pager pages, so the index set
            // in onPageScrolled points at the matching snake.
            for (SkinModel model : models) {
                previewSnake.addItemId(model.getGameResource().getSkinId());
            }
            previewSnake.setSelectedIndex(0);
            previewView.setPreviewSnake(previewSnake);

            resumePreview();
        } else {
            imgMask.setVisibility(VISIBLE);
        }

        playSecondStage();
    }

    public void pausePreview() {
        if (PreviewState.getInstance().isEnabled()) {
            previewView.pause();
            maskView.pause();
        }
    }

    public void resumePreview() {
        if (PreviewState.getInstance().isEnabled()) {
            previewView.resume();
            maskView.resume();
        }
    }

    @Override
    public void onTopChanged(FragmentLayoutBase oldTopView, FragmentLayoutBase newTopView) {
        if (this == newTopView) {
            resumePreview();
        } else {
            pausePreview();
        }
    }

    @Override
    public void openAssemble() {
        // Assembling leaves the page open; the buttons are redrawn for the current page so the new
        // state shows.
        onCancel();
    }

    private void hideCurrency() {
        // Every currency type is hidden, so the currency view shows no balances on this page.
        currencyView.setCrystalVisible(false);
        currencyView.setGoldCoinVisible(false);
        currencyView.setCrystalPurpleVisible(false);
        currencyView.setHappyCoinVisible(false);

    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onConfirm() {
        // Closes the loading dialog only if showLoading has created one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onCancel() {
        // Pager position is 0-based while levels are 1-based, hence the +1; this only re-evaluates
        // which buttons are shown.
        updateButtons(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void refresh() {
        // The pager is rebuilt first so getCurrentItem already points at the presenter's level
        // when the widget updates below run; refresh is also what the presenter calls after moving
        // to the next level.
        setupPager();
        setupPreview();
        updateStars(viewPager.getCurrentItem() + 1);
        onCancel();

        updateTitle(viewPager.getCurrentItem() + 1);
        updateArrows(viewPager.getCurrentItem());
        updateProgress(viewPager.getCurrentItem() + 1);
        updateTeamInfo(viewPager.getCurrentItem() + 1);
        hideCurrency();
    }

    @Override
    public void onResume() {
        super.onResume();
        pausePreview();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }
        // The same dialog is shown again on each call, so repeated loading states reuse one
        // instance.
        loadingDialog.show(getContext(), null, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the view on top of the fragment stack resumes its preview here; a covered one stays
        // paused.
        if (this == getFragmentManager().getTopFragment()) {
            resumePreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animations are cancelled once the view leaves the window, so they stop running in the
        // background.
        stopStages();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 偏移量接近整页时视为已停在该页
        if (Math.abs(positionOffset) < 0.01) {
            positionOffset = 0;
        } else if (Math.abs(1 - positionOffset) < 0.01) {
            positionOffset = 0;
            position++;
        }
        // previewSnake exists only when the preview is enabled, which is why this is guarded by
        // the same check as setupPreview.
        if (PreviewState.getInstance().isEnabled()) {
            previewSnake.setSelectedIndex(position);
            previewSnake.setOffset(positionOffset);
        }
        if (positionOffset == 0) {
            // The intro stage replays with a sound only if neither stage animation is already
            // showing, so settling twice on one page does not restart it.
            if (stageLottie.getVisibility() != VISIBLE && stageLottieSecond.getVisibility() != VISIBLE) {
                playSecondStage();
                SoundEffectManager.getVoiceInstance().playSoundOnce(120);
            }
            if (!pageHandled) {
                hideStageAt(position);
                final int stagePosition = position;
                // Stars are updated on the next message-loop pass rather than inside this scroll
                // callback.
                post(() -> {
                    refreshStars(stagePosition);
                });

                // position here is 0-based, so the title, team, buttons and progress get position
                // + 1 as the level, and the arrows get the raw position.
                updateArrows(position);
                updateTitle(position + 1);
                updateTeamInfo(position + 1);
                updateButtons(position + 1);
                updateProgress(position + 1);
                pageHandled = true;
            }
            showDeco();
        } else {
            // Any movement clears pageHandled, so the next stop triggers the page updates again.
            pageHandled = false;
            if (stageLottie.getVisibility() == VISIBLE || stageLottieSecond.getVisibility() == VISIBLE) {
                stopStages();
            }
            // While moving, every page shows its stage and the decoration hides; once settled,
            // hideStageAt removes the stage from the current page.
            showStages();
            hideDeco();
        }
    }

    final void refreshStars(int stagePosition) {
        updateStars(stagePosition + 1);
    }

    @Override
    public void onPageSelected(int position) {
    }

    public void playSecondStage() {
        // Plays the one-shot intro; its listener in setupLottie then swaps in the looping stage.
        stageLottieSecond.playAnimation();
        stageLottieSecond.setVisibility(VISIBLE);
    }

    public void stopStages() {
        stageLottieSecond.cancelAnimation();
        stageLottieSecond.setVisibility(GONE);
        stageLottie.cancelAnimation();
        stageLottie.setVisibility(GONE);
    }

    /**
     * 根据当前状态
     * 更新按钮显示
     */
    public void updateButtons(int index) {
        // index is a 1-based level: pages other than the presenter's level show no price buttons,
        // but inUseButton and btnContainer keep their last state.
        if (index != presenter.getLevel()) {
            firstPriceButton.setVisibility(GONE);
            secondPriceButton.setVisibility(GONE);
        } else {
            switch (scene) {
                case 1:
                case 4:
                    updatePriceButtons();
                    break;
                case 2:
                    secondPriceButton.setVisibility(GONE);
                    // An owned skin shows the in-use button; otherwise the first button gets tag
                    // 5, which dealWithButtonClick handles by calling onClickBuy.
                    if (presenter.isOwned()) {
                        inUseButton.setVisibility(VISIBLE);
                        firstPriceButton.setVisibility(GONE);
                    } else {
                        inUseButton.setVisibility(GONE);
                        firstPriceButton.setVisibility(VISIBLE);
                        firstPriceButton.setBtnText("出场");

                        firstPriceButton.setTag(5); // 唯一标识
                    }
                    break;
                case 3:
                    btnContainer.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
