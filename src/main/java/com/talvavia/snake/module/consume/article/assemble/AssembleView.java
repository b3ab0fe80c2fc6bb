/*
 * Dialog for combining materials into an appearance item or raising its level. An
 * AssemblePresenter built from the article model supplies every value shown, and this view
 * implements the ArticleDetailView callbacks. init inflates the layout, finds views, sets up both
 * Lottie animations, then refreshes the title, material chips, stars, progress, item image and
 * button state. The combine button calls the presenter's openAssemble. The view's own openAssemble
 * callback rebuilds progress and chips, then either plays the combine animation with timed
 * follow-ups or, when GlobalSwitch is enabled, goes straight to the presenter's detail step.
 */
package com.talvavia.snake.module.consume.article.assemble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 合成界面
 */
public class AssembleView extends DialogContainerView implements ArticleDetailContract.ArticleDetailView {
    // 普通状态的lottie动画
    private LottieBaseView normalLottie;
    // 点击合成后播放的动画
    private LottieBaseView assembleLottie;
    // 四个Chip辅助控件
    private ChipItemView chip1View, chip2View, chip3View, chip4View;
    // 合成普通物品的图片
    private ImageView itemImg;
    // 合成动态图物品的图片
    private ImageView itemImgKs;
    // 合成按钮
    private Button assembleButton;
    // 对于已拥有的物品，提示已装配的按钮
    private Button inUseButton;
    // 进度条
    private ProgressBarWithTextLayout progressBar;
    //  合成物品的标题
    private TextView titleText;
    // 皮肤星级
    private SkinStarView starView;
    // 合成界面逻辑控制器
    private AssemblePresenter presenter;
    // 加载框
    private DialogManager dialogManager;
    private boolean ready = true;

    public AssembleView(Context context, AppearanceArticleBaseModel articleBaseModel) {
        super(context);
        // The presenter must exist before init, because every refresh step reads from it.
        presenter = new AssemblePresenter(articleBaseModel, this, 1);
        init();
    }


    // 刷新所有布局
    private void refreshAll() {
        refreshTitle();
        refreshChips();
        refreshStars();
        refreshProgress();
        refreshItemImage();
        // Runs last and sets the button pair from ownership: an owned item shows the in-use
        // button, otherwise the combine button with its label.
        onCancel();
    }

    /**
     * Crops to a circle: an opaque circle is drawn on a new width-by-width ARGB canvas, then the
     * source is drawn with SRC_IN, which keeps source pixels only where the circle is. The result
     * is square, sized by the source width.
     */
    private android.graphics.Bitmap circleBitmap(android.graphics.Bitmap bitmap) {
        Bitmap target = null;
        try {
            int width = bitmap.getWidth();
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(target);
            // Centre and radius use integer division, so a width of 101 gives centre (50, 50) and
            // radius 50.
            targetCanvas.drawCircle(width / 2, width / 2, width / 2, mPaint);
            mPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            targetCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            return target;
        } catch (OutOfMemoryError e) {
            // 处理 oom
            return target;
        }
    }

    private String formatCount(int current, int max) {
        // Example: 3 owned and 5 required gives "3/5".
        return String.format("%s/%s", current, max);
    }

    // 刷新道具图片
    private void refreshItemImage() {
        // Type 5 loads straight into the separate ks image view with no rounding; other types load
        // a bitmap through a listener so it can be cropped to a circle first.
        if (presenter.getItemType() == 5) {
            itemImgKs.setVisibility(VISIBLE);
            ImageLoader.displayImage(presenter.getThumbnailUrl(), itemImgKs);
        } else {
            itemImg.setVisibility(VISIBLE);
            // This load is not bound to a view, so only onLoadingComplete sets the image; after a
            // failure or cancel, itemImg keeps whatever it showed before.
            ImageLoader.loadImageWithListener(presenter.getThumbnailUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, android.graphics.Bitmap bitmap) {
                    Bitmap newBitmap = circleBitmap(bitmap);
                    if (newBitmap != null) {
                        itemImg.setImageBitmap(newBitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    // 刷新进度条
    private void refreshProgress() {
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgressBackgroundWithType(1);
        CollectProgress progressModel = presenter.createDetailView();
        // Elements 0 and 1 of the model's progress array are passed as the bar's two numeric
        // values, next to its text.
        progressBar.setProgress(progressModel.getProgressText(), progressModel.getProgress()[0], progressModel.getProgress()[1]);
        progressBar.setTextSize(12);
    }

    // 刷新Chip辅助组件
    private void refreshChips() {
        List<MaterialBaseModel> originalItems = presenter.getMaterials();
        List<MaterialComposedModel> materialRequiredList = new ArrayList<>();
        // Only the entries whose material was found, so both lists pair up by index.
        for (MaterialComposedModel composed : presenter.getMaterialComposedList()) {
            for (MaterialBaseModel material : originalItems) {
                if (material.getId() == composed.getItemId()) {
                    materialRequiredList.add(composed);
                    break;
                }
            }
        }
        // The number of chips follows the materials list from the presenter, and
        // materialRequiredList is read at the same indexes.
        int itemCount = originalItems.size();
        ViewGroup leftContainer = findViewById(R.id.chip_assemble_left_container);
        ViewGroup rightContainer = findViewById(R.id.chip_assemble_right_container);
        // Clearing both containers first lets this run again, as openAssemble does, without
        // stacking duplicate chip layouts.
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        // Counts of 4 and 3 use the two-chip left layout, 2 and 1 the one-chip left layout, and 1
        // adds nothing on the right; any count outside 1 to 4 inflates no chips.
        switch (itemCount) {
            case 4:
                inflate(getContext(), R.layout.chip_assemble_left2, leftContainer);
                inflate(getContext(), R.layout.chip_assemble_right2, rightContainer);
                break;
            case 3:
                inflate(getContext(), R.layout.chip_assemble_left2, leftContainer);
                inflate(getContext(), R.layout.chip_assemble_right1, rightContainer);
                break;
            case 2:
                inflate(getContext(), R.layout.chip_assemble_left1, leftContainer);
                inflate(getContext(), R.layout.chip_assemble_right1, rightContainer);
                break;
            case 1:
                inflate(getContext(), R.layout.chip_assemble_left1, leftContainer);
                break;
            default:
                break;
        }

        // 查找 chip item view
        chip1View = findViewById(R.id.chip_assemble_chip1);
        chip2View = findViewById(R.id.chip_assemble_chip2);
        chip3View = findViewById(R.id.chip_assemble_chip3);
        chip4View = findViewById(R.id.chip_assemble_chip4);

        // Cases have no break and run down to case 1, so a count of 3 binds chip3, then chip2,
        // then chip1.
        switch (itemCount) {
            case 4: {
                // chip_4
                MaterialBaseModel material4 = originalItems.get(3);
                MaterialComposedModel composedModel4 = materialRequiredList.get(3);
                // Each chip shows the owned count against the required number (2 owned of 4 needed
                // reads 2/4) and keeps its material as the tag that the click handler reads.
                chip4View.bindText(material4.getDisplayName(), formatCount(material4.getBelongInfo().getCount(), composedModel4.getNum()), material4.getGoodInfoModel().getThumnailOrImgUrl());
                chip4View.setTag(material4);
                chip4View.setOnClickListener(clickListener);
            }
            case 3: {
                // chip_3
                MaterialBaseModel material3 = originalItems.get(2);
                MaterialComposedModel composedModel3 = materialRequiredList.get(2);
                chip3View.bindText(material3.getDisplayName(), formatCount(material3.getBelongInfo().getCount(), composedModel3.getNum()), material3.getGoodInfoModel().getThumnailOrImgUrl());
                chip3View.setTag(material3);
                chip3View.setOnClickListener(clickListener);
            }
            case 2: {
                // chip_2
                MaterialBaseModel material2 = originalItems.get(1);
                MaterialComposedModel composedModel2 = materialRequiredList.get(1);
                chip2View.bindText(material2.getDisplayName(), formatCount(material2.getBelongInfo().getCount(), composedModel2.getNum()), material2.getGoodInfoModel().getThumnailOrImgUrl());
                chip2View.setTag(material2);
                chip2View.setOnClickListener(clickListener);
            }
            case 1: {
                // chip_1
                MaterialBaseModel material1 = originalItems.get(0);
                MaterialComposedModel composedModel1 = materialRequiredList.get(0);
                chip1View.bindText(material1.getDisplayName(), formatCount(material1.getBelongInfo().getCount(), composedModel1.getNum()), material1.getGoodInfoModel().getThumnailOrImgUrl());
                chip1View.setTag(material1);
                chip1View.setOnClickListener(clickListener);
            }
            break;
            default:
                break;
        }
    }

    // 刷新皮肤星级
    private void refreshStars() {
        // Stars appear only when the count is above 1; with a count of 1 the star view is removed
        // from the layout.
        if (presenter.getCount() > 1) {
            starView.setVisibility(VISIBLE);
            starView.setStars(presenter.getLevel(), presenter.getCount());
        } else {
            starView.setVisibility(GONE);
        }
    }

    // 刷新标题
    private void refreshTitle() {
        titleText.setText(presenter.getCurrentDisplayName());
    }

    // 控件点击回调
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.chip_assemble_chip1:
                case R.id.chip_assemble_chip2:
                case R.id.chip_assemble_chip3:
                case R.id.chip_assemble_chip4:
                    Object tag1 = v.getTag();
                    // The tag check skips any chip that was never bound to a material.
                    if (tag1 instanceof MaterialBaseModel) {
                        SmallItemDetailView.showGoodDetail(getContext(), ((MaterialBaseModel) tag1).getGoodInfoModel(), ((MaterialBaseModel) tag1).getItemType(), ((MaterialBaseModel) tag1).getId());
                    }
                    break;
                case R.id.chip_assemble_btn:
                    Object tag = v.getTag();
                    // The combine button's tag is set to 2 in findViews, and dealWithButtonClick
                    // acts only on 2.
                    if (tag instanceof Integer) {
                        dealWithButtonClick((int) tag);
                    }
                    break;
                case R.id.chip_assemble_back_button:
                    close();
                    break;
                default:
                    break;
            }

        }
    };

    // 按钮的逻辑处理
    private void dealWithButtonClick(int tag) {
        switch (tag) {
            case 2:
                //  合成
                presenter.openAssemble();
                break;
            default:
                break;
        }
    }

    /**
     * These two are posted from openAssemble through method references to run after the combine
     * animation's timing.
     */
    final void enableAssemble() {
        assembleButton.setEnabled(true);
    }

    final void doAssemble() {
        presenter.openValuableDetail();
    }

    // 显示动画
    private void initLottie() {
        normalLottie.setAnimation("lottie/assemble_normal/data.json");
        normalLottie.setImageAssetsFolder("lottie/assemble_normal/images");
        // The idle animation loops with no end until openAssemble cancels and hides it.
        normalLottie.setRepeatCount(ObjectAnimator.INFINITE);
        normalLottie.setAutoPlay(true);
        assembleLottie.setAnimation("lottie/assemble/data.json");
        assembleLottie.setImageAssetsFolder("lottie/assemble/images");
        assembleLottie.setAutoPlay(true);
        assembleLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the combine animation ends, it is hidden together with the combine button.
                assembleLottie.setVisibility(GONE);
                assembleLottie.cancelAnimation();
                assembleButton.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public static void show(Context context, AppearanceArticleBaseModel articleBaseModel, OnShowListener onShowListener) {
        final AssembleView view = new AssembleView(context, articleBaseModel);
        // The dialog cannot be closed by an outside touch, so the back button is the way to close
        // it here; onShowListener is passed straight to the builder.
        DialogBuilder.create().setContentView(view).setCancelableOnTouchOutside(false).setWrapInMainView(true).setOnShowListener(onShowListener).setTheme(R.style.dialog_style).build();
    }


    public void init() {
        inflate(getContext(), R.layout.chip_assemble, this);
        findViews();
        initLottie();
        refreshAll();

    }

    @Override
    public void openAssemble() {
        refreshProgress();
        refreshChips();
        normalLottie.cancelAnimation();
        normalLottie.setVisibility(GONE);
        // The button stays disabled from here until enableAssemble runs; on the GlobalSwitch path
        // nothing in this method enables it again.
        assembleButton.setEnabled(false);
        if (!GlobalSwitch.isEnabled()) {
            assembleLottie.playAnimation();
            assembleLottie.setVisibility(VISIBLE);
            SoundEffectManager.getVoiceInstance().playSoundOnce(121);
            // Both delays depend on the animation length: for 2000 ms the detail step runs at 1800
            // ms, 200 ms before the end, and the button is enabled again at 2500 ms.
            postDelayed(this::doAssemble, assembleLottie.getDuration() - 200L);
            postDelayed(this::enableAssemble, assembleLottie.getDuration() + 500L);
        } else {
            presenter.openValuableDetail();
        }
    }

    private void findViews() {
        assembleButton = findViewById(R.id.chip_assemble_btn);
        normalLottie = findViewById(R.id.chip_assemble_lottie_normal);
        assembleLottie = findViewById(R.id.chip_assemble_lottie_assemble);
        progressBar = findViewById(R.id.chip_assemble_progress);
        inUseButton = findViewById(R.id.item_in_use);
        itemImg = findViewById(R.id.chip_assemble_item_img);
        itemImgKs = findViewById(R.id.chip_assemble_item_img_ks);
        titleText = findViewById(R.id.chip_assemble_title);
        starView = findViewById(R.id.chip_assemble_star);
        // The back button and the combine button share clickListener, which tells them apart by
        // id.
        findViewById(R.id.chip_assemble_back_button).setOnClickListener(clickListener);
        assembleButton.setOnClickListener(clickListener);
        // Tag 2 is the value dealWithButtonClick maps to combining.
        assembleButton.setTag(2);
    }

    @Override
    public void onConfirm() {
        // dialogManager is created only in showLoading, so it may still be null here.
        if (dialogManager != null) {
            dialogManager.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (presenter.isOwned()) {
            assembleButton.setVisibility(GONE);
            inUseButton.setVisibility(VISIBLE);
        } else {
            inUseButton.setVisibility(GONE);
            assembleButton.setVisibility(VISIBLE);
            // Level 1 gets the combine label, and any other level gets the upgrade label.
            assembleButton.setText(presenter.getLevel() == 1 ? "合成" : "升级");
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void showLoading() {
        // Created on first use and reused for every later show.
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        dialogManager.show(getContext(), null, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pauses the same sound id that openAssemble starts, so it does not keep playing once the
        // dialog leaves the window.
        SoundEffectManager.getVoiceInstance().pauseSoundNow(121);
    }


}
