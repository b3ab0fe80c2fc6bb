/*
 * Full-screen fragment layout that shows every level of one kill style in a ViewPager, with an
 * optional GL preview of the effects and buttons to buy, upgrade, equip or unequip it.
 * KillStylePresenter supplies items, prices and the current level, and calls back through close,
 * refresh and onCancel. Pager index p shows level p + 1, so every update method except
 * updateArrows takes a level. When a swipe settles, onPageScrolled refreshes title, stars, worth,
 * buttons and progress once; each button carries an integer tag that dealWithButtonClick turns
 * into a presenter call.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.preview.gl.PreviewState;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.skin.SkinSpec;

import java.util.List;

public class KsDetailView extends FragmentLayoutBase implements ViewPager.OnPageChangeListener, ArticleDetailContract.ArticleDetailView {
    // 打开详情的场景，决定底部按钮与进度条的显示
    private int mode;
    private TextView titleText;
    private ArticleShowIconView showIconView;
    private PreviewView previewView;
    private ImageView closeButton;
    private PriceButton priceButton1;
    private PriceButton priceButton2;
    private SkinStarView starView;
    private ProgressBarWithTextLayout progressBar;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView descText;
    private SkinSpec previewEffect;
    private ViewPager pager;
    /**
     * Last pager scroll state; arrow taps are ignored while it is SCROLL_STATE_SETTLING.
     */
    private int scrollState;
    private View previewButtonContainer;
    /**
     * Cleared whenever the page offset is nonzero, so the settle work in onPageScrolled runs once
     * per swipe; starting true means nothing plays before the first swipe.
     */
    private boolean pageSettled = true;// 是否切换好了页卡
    /**
     * Set only by the three-argument constructor, before init, because refresh reads it.
     */
    private KillStylePresenter presenter;
    /**
     * Created on the first showLoading and reused after that; onConfirm dismisses it only if it
     * exists.
     */
    private DialogManager loadingDialog;
    private SingleClickListener clickListener = null;

    public KsDetailView(Context context, KillStyleModel model, int mode) {
        this(context);
        // mode and presenter must be set before init, since init calls refresh, which reads both.
        this.mode = mode;
        presenter = new KillStylePresenter(model, this, mode);
        init();
    }

    /**
     * This constructor inflates nothing and leaves presenter null; only the three-argument one
     * calls init.
     */
    public KsDetailView(Context context) {
        super(context);
    }

    public static void open(Context context, KillStyleModel model, int mode) {
        // A null model is ignored; otherwise a new view is pushed through FragmentUtil.
        if (model != null) {
            FragmentUtil.showFragment(context, new KsDetailView(context, model, mode));
        }
    }

    private void onCloseClick(View v) {
        close();
    }

    /**
     * 更新左右箭头
     */
    private void updateArrows(int position) {
        // Takes a pager index, not a level: the right arrow hides at getCount() - 1 and the left
        // at 0, so with a count of 1 both hide.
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

    private void updateShowView(int position){
        // position here is a level, since callers pass the pager index + 1.
        showIconView.showNumber(presenter.getWorthByLevel(position));
    }

    /**
     * 更新进度条的显示
     */
    private void updateProgress(int position) {
        // Progress shows only on the page for getLevel() and only when mode is 1 and the item can
        // be unlocked by count.
        if (position != presenter.getLevel()) {
            progressBar.setVisibility(GONE);
        } else {
            if (presenter.canUnlockByCount() && mode == 1) {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgressBackgroundWithType(1);
                // The first two entries of getProgress() go to the bar along with its text.
                CollectProgress collectProgress = presenter.createDetailView();
                progressBar.showProgress(collectProgress.getProgressText(), collectProgress.getProgress()[0], collectProgress.getProgress()[1]);
                progressBar.setTextSize(12);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新星星
     */
    private void updateStars(int position) {
        // Stars show only when there is more than one item; position is the level, so level 3 of 5
        // gives setStars(3, 5).
        if (presenter.getCount() > 1) {
            starView.setVisibility(VISIBLE);
            starView.setStars(position, presenter.getCount());
        } else {
            starView.setVisibility(GONE);
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle(int position) {
        titleText.setText(presenter.getDisplayNameByLevel(position));
    }

    /**
     * 价格按钮点击
     */
    private void dealWithButtonClick(int intention) {
        // Intentions are the button tags: 0 and 1 buy with the first or second price, 2 and 4 call
        // openAssemble, 3 calls jumpToGet, 5 calls onClickBuy, 6 calls unsupported. Tags 0 and 1
        // are only set when the price list has that many entries, so get(0) and get(1) stay in
        // range.
        switch (intention) {
            case 0:
                presenter.buy(presenter.getPrices().get(0));
                break;
            case 1:
                presenter.buy(presenter.getPrices().get(1));
                break;
            case 2:
                presenter.openAssemble();
                break;
            case 3:
                presenter.jumpToGet();
                break;
            case 5:
                presenter.onClickBuy();
                break;
            case 4:
                presenter.openAssemble();
                break;
            case 6:
                presenter.unsupported();
                // After unsupported, the buttons are redrawn for the current page.
                onCancel();
                break;
        }
    }

    final void refreshPageInfo(int defaultPageInfo) {
        // Run from a posted Runnable after a settle, this sets the stars again for pager index
        // defaultPageInfo, i.e. level defaultPageInfo + 1, on a later message-queue pass.
        updateStars(defaultPageInfo + 1);
    }

    /**
     * 初始化预览
     */
    private void initPreview() {
        // Without PreviewState enabled, the preview view is left as laid out and
        // KillStylePagerAdapter inflates image pages instead; with it enabled, those pages are
        // blank.
        if (PreviewState.getInstance().isEnabled()) {
            previewEffect = new SkinSpec();
            List<KillStyleModel> models = presenter.getItems();
            for (KillStyleModel model : models) {
                // One frame per item in getItems() order, so the frame index matches the pager
                // index that onPageScrolled passes to setCenterIndex.
                previewEffect.addFrameId(model.getGameResource().getKsId());
            }
            previewEffect.setWidth(DensityUtil.dp2px(100));
            previewEffect.setHeight(DensityUtil.dp2px(100));
            previewEffect.setCenterIndex(0);
            previewView.setPreviewKillEffect(previewEffect);
            previewView.setVisibility(VISIBLE);
            resumePreview();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * 更新价格按钮
     */
    private void updatePriceButtons() {
        LinearLayout.LayoutParams lp = null;
        int position = presenter.getLevel();
        LinearLayout.LayoutParams lp1;
        LinearLayout.LayoutParams lp2;
        // Three cases: buyable by default gets one or two price buttons, unlockable by count gets
        // an assemble button, anything else gets the how-to-get button. An empty price list leaves
        // both buttons as they were.
        if (presenter.isDefaultGet()) {
            lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(150), DensityUtil.dp2px(36));
            List<PriceInfoModel> models = presenter.getPrices();
            if (models.size() == 1) {
                PriceInfoModel model = models.get(0);
                priceButton1.setPrice(model.num, model.discount, presenter.getLevelName(model.type), model.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(VISIBLE);
                priceButton1.setLayoutParams(lp);
                priceButton2.setVisibility(View.GONE);
            } else if (models.size() >= 2) {
                priceButton2.setVisibility(VISIBLE);

                PriceInfoModel model = models.get(0);
                priceButton1.setPrice(model.num, model.discount, presenter.getLevelName(model.type), model.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(VISIBLE);

                model = models.get(1);
                priceButton2.setPrice(model.num, model.discount, presenter.getLevelName(model.type), model.type);
                priceButton2.setTag(1);
                priceButton2.setVisibility(VISIBLE);

                lp1 = new LinearLayout.LayoutParams(DensityUtil.dp2px(120), DensityUtil.dp2px(36));
                lp2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(120), DensityUtil.dp2px(36));
                priceButton1.setLayoutParams(lp1);
                priceButton2.setLayoutParams(lp2);
                invalidate();
                priceButton1.getParent().getParent().requestLayout();
            }
        } else if (presenter.canUnlockByCount()) {
            // position is presenter.getLevel(), so level 1 labels the button 合成 and any higher
            // level 升级.
            priceButton1.setBtnText(position == 1 ? "合成" : "升级");
            priceButton1.setTag(2);
            priceButton1.setVisibility(VISIBLE);
            lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(150), DensityUtil.dp2px(36));
            priceButton1.setLayoutParams(lp);
            priceButton2.setVisibility(View.GONE);
        } else {
            priceButton2.setVisibility(VISIBLE);
            priceButton2.setTag(3);
            lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(150), DensityUtil.dp2px(36));
            priceButton2.setLayoutParams(lp);

            priceButton2.setBtnText("如何获取？");
            priceButton1.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        KillStylePagerAdapter adapter = new KillStylePagerAdapter(presenter.getItems());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // The pager opens on the presenter's level: level 3 is index 2.
        pager.setCurrentItem(presenter.getLevel() - 1);
    }

    private void initViews() {
        clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                int id = v.getId();
                switch (id){
                    case R.id.price_btn2:
                    case R.id.price_btn1:
                        Object tag = v.getTag();
                        // Tags are set as Integer by updatePriceButtons and updateActionButtons; a
                        // button with no tag yet does nothing.
                        if (tag instanceof Integer) {
                            int b = (Integer) tag;
                            dealWithButtonClick(b);
                        }
                        break;
                    case R.id.ks_detail_close:
                        close();
                        break;
                    case R.id.ks_left_arrow:
                        // Taps during SETTLING are dropped, so each step is taken from a page that
                        // has landed.
                        if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                            pager.setCurrentItem(pager.getCurrentItem() - 1);
                        }
                        break;
                    case R.id.ks_right_arrow:
                        if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                        break;
                }
            }
        };
        titleText = (TextView) findViewById(R.id.ks_detail_title_text);
        showIconView = (ArticleShowIconView) findViewById(R.id.ks_detail_show_view);
        closeButton = (ImageView) findViewById(R.id.ks_detail_close);
        starView = (SkinStarView) findViewById(R.id.ks_detail_star);
        progressBar = (ProgressBarWithTextLayout) findViewById(R.id.ks_progress);
        priceButton1 = (PriceButton) findViewById(R.id.price_btn1);
        priceButton2 = (PriceButton) findViewById(R.id.price_btn2);
        leftArrow = (ImageView) findViewById(R.id.ks_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.ks_right_arrow);
        descText = (TextView) findViewById(R.id.ks_desc);
        pager = (ViewPager) findViewById(R.id.id_viewpager);
        previewButtonContainer = findViewById(R.id.ks_preview_btn_container);
        priceButton2.setBackgroundType(1);
        this.findViewById(R.id.root_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.top_container));
        // top_container gets the shared listener, which has no case for its id; this consumes taps
        // inside it so they do not reach root_container's close handler.
        this.findViewById(R.id.top_container).setOnClickListener(clickListener);

        previewView = (PreviewView) findViewById(R.id.ks_preview_view);

        closeButton.setOnClickListener(clickListener);
        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
    }

    public void init() {
        // The layout must be inflated before initViews looks up its views, and both must happen
        // before refresh fills them.
        inflate(getContext(), R.layout.ks_preview, this);
        initViews();
        refresh();
    }

    public void pausePreview() {
        if (PreviewState.getInstance().isEnabled()) {
            previewView.pause();
        }
    }

    public void resumePreview() {
        if (PreviewState.getInstance().isEnabled()) {
            previewView.resume();
        }
    }

    @Override
    public void onTopChanged(FragmentLayoutBase lastT, FragmentLayoutBase topT) {
        // The preview animates only while this view is the top fragment.
        if (this == topT) {
            resumePreview();
        } else {
            pausePreview();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        int position = arg0;
        // Offsets within 0.01 of 0 snap to 0, and those within 0.01 of 1 snap to 0 on the next
        // page: position 2 with offset 0.995 becomes position 3 with offset 0.
        if (Math.abs(arg1) < 0.01) {
            arg1 = 0;
        } else if (Math.abs(arg1 - 1) < 0.01) {
            position++;
            arg1 = 0;
        }
        // previewEffect exists only when preview is enabled, as built in initPreview.
        if (PreviewState.getInstance().isEnabled()) {
            previewEffect.setCenterIndex(position);
            previewEffect.setOffset(arg1);
        }
        if (arg1 == 0) {
            // Runs once per settle: the sound, the arrows, and the level-based updates for level
            // position + 1, after which pageSettled blocks repeats until the offset moves again.
            if (!pageSettled) {
                //列表划动停止时
                SoundEffectManager.getVoiceInstance().playSoundOnce(120);
                updateArrows(position);
                final int defaultPageInfo = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPageInfo(defaultPageInfo);
                    }
                });
                updateTitle(position + 1);
                updateStars(position + 1);
                updateShowView(position+1);
                updateActionButtons(position + 1);
                updateProgress(position + 1);
                pageSettled = true;
            }
        } else {
            pageSettled = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void openAssemble() {
        // Only redraws the action buttons for the current page.
        onCancel();
    }

    @Override
    public void close() {
        this.finish();
    }

    @Override
    public void onConfirm() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        // Converts the pager index to a level for updateActionButtons.
        updateActionButtons(pager.getCurrentItem() + 1);
    }

    @Override
    public void refresh() {
        // Rebuilds pager and preview from the presenter's current items, so this also serves after
        // onAction switches the model.
        initPager();
        initPreview();
        updateTitle(pager.getCurrentItem() + 1);
        updateStars(pager.getCurrentItem() + 1);
        updateProgress(pager.getCurrentItem() + 1);
        updateShowView(pager.getCurrentItem()+1);
        // Arrows take the pager index; the other updates take the level.
        updateArrows(pager.getCurrentItem());
        onCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        pausePreview();
    }

    public void updateActionButtons(int nowPosition) {
        // Buttons show only on the page of getLevel(); mode picks the set: 1 and 4 price, 2 equip
        // or unequip, 3 description only.
        if (nowPosition != presenter.getLevel()) {
            priceButton1.setVisibility(GONE);
            priceButton2.setVisibility(GONE);
        } else {
            switch (mode) {
                case 1:
                case 4:
                    updatePriceButtons();
                    break;
                case 2:
                    priceButton2.setVisibility(GONE);
                    // isOwned() true gives 卸下 with tag 6, which leads to unsupported; false gives
                    // 出场 with tag 5, which leads to onClickBuy.
                    if (presenter.isOwned()) {
                        priceButton1.setVisibility(VISIBLE);
                        priceButton1.setBtnText("卸下");
                        priceButton1.setTag(6);
                    } else {
                        priceButton1.setVisibility(VISIBLE);
                        priceButton1.setBtnText("出场");
                        priceButton1.setTag(5);
                    }
                    break;
                case 3:
                    descText.setVisibility(View.VISIBLE);
                    priceButton1.setVisibility(View.GONE);
                    priceButton2.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }
        // The same DialogManager is shown again on each call.
        loadingDialog.show(getContext(), null, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this == getFragmentManager().getTopFragment()) {
            resumePreview();
        }
    }
}
