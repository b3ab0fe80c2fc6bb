/*
 * Builds the full-screen multi-draw pack popup. It inflates the layout, wires the views, and fills
 * everything from ContinuousDrawPresenter: title, time-limit text, limit text, thumbnail, up to
 * three draw-count choices, the price button and the reward grid. Choosing a count stores it in
 * selectedPrice and redraws the price. The price button hands selectedPrice to the presenter's
 * buy, which calls back refreshLimitDesc after a purchase. Taps on the root close the popup, and
 * the reward grid is built only after a layout pass gives the list a usable width.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.section.AdapterSpanSizeLookup;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽卡礼包一页弹出
 */
public class ContinuousLotteryDrawDialog extends FragmentLayoutBase implements View.OnClickListener, ContinuousDrawContract.ContractView {

    private TextView titleText;
    private TextView subtitleText;
    private TextView limitDescText;
    private ImageView closeButton;
    private ImageView rewardImage;
    private PriceButton priceButton;
    private TextView choose1Text;
    private TextView choose2Text;
    private TextView choose3Text;
    private RecyclerView recyclerView;

    /**
     * The draw-count choice in effect. fillPriceChoices sets it to the first choice and
     * setSelectorTextSelected changes it. It stays null when the pack has no multi-buy prices; buy
     * then falls back to a single unit, and so does the price button.
     */
    private PackMultiPriceInfoModel selectedPrice;

    /**
     * Holds only the choice views that were actually bound; used to redraw selected and unselected
     * backgrounds.
     */
    private List<TextView> selectorTexts;

    private ContinuousDrawPresenter presenter;
    private GridLayoutManager gridLayoutManager;
    private ContinuousDrawAdapter rewardAdapter;

    public ContinuousLotteryDrawDialog(Context context, PackModel packModel, int id) {
        super(context);
        // The presenter must exist before init, because bindData reads everything through it.
        this.presenter = new ContinuousDrawPresenter(packModel, this, id);
        init();
    }

    public static void show(Context context,
                            PackModel packModel,
                            int id) {
        if (packModel == null) {
            return;
        }
        FragmentUtil.showFragment(context, new ContinuousLotteryDrawDialog(context, packModel, id));
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void refreshLimitDesc() {
        // Only hides the view when no limit text exists; otherwise the text is replaced with the
        // new owned/limit value.
        if (TextUtils.isEmpty(presenter.getBuyLimitText())) {
            limitDescText.setVisibility(View.GONE);
            return;
        }
        limitDescText.setText(presenter.getBuyLimitText());
    }

    private void onCloseClick(View v) {
        close();
    }

    public void close() {
        finish();
    }

    /**
     * Shared by the price button, the close button, and the bottom and center containers. The
     * container ids match no case, so their taps are consumed here and do nothing, which keeps
     * them from reaching the root's close listener.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.price_btn1:
                    presenter.buy(selectedPrice);
                    break;
                case R.id.continuous_draw_close:
                    close();
                    break;
                case R.id.continuous_draw_choose1:
                case R.id.continuous_draw_choose2:
                case R.id.continuous_draw_choose3:
                    setSelectorTextSelected(v.getId());
                    refreshPriceButton();
                    break;
            }
        }
    };


    /**
     * The model is stored as the view's tag so setSelectorTextSelected can read back which choice
     * was tapped. Choice views use this dialog's onClick, not clickListener.
     */
    private void bindChooseItem(TextView view, PackMultiPriceInfoModel item) {
        view.setText(item.count + "次");
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        view.setTag(item);
    }

    /**
     * The layout must be inflated before bindViews looks up ids, and the views must be bound
     * before bindData fills them.
     */
    private void init() {
        inflate(getContext(), R.layout.continuous_pack_detail, this);
        bindViews();
        bindData();
    }

    private void bindViews() {
        titleText = findViewById(R.id.continuous_draw_title_text);
        subtitleText = findViewById(R.id.continuous_draw_subtitle);
        limitDescText = findViewById(R.id.continuous_draw_limit_desc);
        closeButton = findViewById(R.id.continuous_draw_close);
        priceButton = findViewById(R.id.price_btn1);
        choose1Text = findViewById(R.id.continuous_draw_choose1);
        choose2Text = findViewById(R.id.continuous_draw_choose2);
        choose3Text = findViewById(R.id.continuous_draw_choose3);
        recyclerView = findViewById(R.id.recycler_view);

        // A tap anywhere on the root closes the popup, except inside children that register their
        // own listeners.
        findViewById(R.id.root_container).setOnClickListener(ContinuousLotteryDrawDialog.this::onCloseClick);
        // 中间区域屏蔽关闭事件
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.bottom_container));
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.continuous_draw_center_container));
        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.continuous_draw_center_container).setOnClickListener(clickListener);
        rewardImage = findViewById(R.id.continuous_draw_img);

        ViewHelper.apply(closeButton);
        closeButton.setOnClickListener(clickListener);
        priceButton.setOnClickListener(clickListener);
    }

    private void bindData() {
        titleText.setText(presenter.getDisplayName());

        subtitleText.setText(presenter.getTimeLimitText());
        if (TextUtils.isEmpty(presenter.getBuyLimitText())) {
            limitDescText.setVisibility(GONE);
        } else {
            limitDescText.setText(presenter.getBuyLimitText());
        }

        ImageLoader.displayImage(presenter.getThumbnailUrl(), rewardImage);
        fillPriceChoices();
        refreshPriceButton();
        setupRewardList();
    }

    /**
     * Waits for a layout pass so the list's width is known, then builds the adapter, grid manager
     * and spacing once.
     */
    private void setupRewardList() {
        // 布局完成后按列表宽度计算列数
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = recyclerView.getWidth();
                // The column count is the list width divided by 45dp, rounded down: a 720px list
                // at density 2 gives 720 / 90 = 8 columns. A zero result, as before layout,
                // returns early and keeps the listener for the next pass.
                int spanCount = width / DensityUtil.dpToPx(45.0F);
                if (spanCount == 0) return;
                // Removed only once the width is usable, so the grid setup runs a single time.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sure and May
                rewardAdapter = new ContinuousDrawAdapter(getContext(), presenter.getSureRewards(), presenter.getMayRewards());
                gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                // The lookup is built from the adapter and manager created just above, so both
                // must exist first.
                gridLayoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(rewardAdapter, gridLayoutManager));

                // Adds 5dp to the right of every cell and 10dp below it.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int dp = 5;
                        outRect.right = DensityUtil.dpToPx(dp);
                        outRect.bottom = DensityUtil.dpToPx(dp * 2);
                    }
                });
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(rewardAdapter);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            }
        });
    }

    /**
     * The switch falls through without breaks from the highest count down. Three prices bind
     * choices 3, 2 and 1, two bind 2 and 1, and one binds only choice 1, and the first price
     * always ends up selected. A size of zero, or above three, binds nothing and leaves
     * selectedPrice null.
     */
    private void fillPriceChoices() {
        List<PackMultiPriceInfoModel> packMultiPriceInfoModels = presenter.getMultiPriceInfos();
        selectorTexts = new ArrayList<>(packMultiPriceInfoModels.size());
        switch (packMultiPriceInfoModels.size()) {
            case 3:
                PackMultiPriceInfoModel packMultiPriceInfoModel = packMultiPriceInfoModels.get(2);
                bindChooseItem(choose3Text, packMultiPriceInfoModel);
                selectorTexts.add(choose3Text);
            case 2:
                PackMultiPriceInfoModel packMultiPriceInfoModel1 = packMultiPriceInfoModels.get(1);
                bindChooseItem(choose2Text, packMultiPriceInfoModel1);
                selectorTexts.add(choose2Text);
            case 1:
                PackMultiPriceInfoModel packMultiPriceInfoModel2 = packMultiPriceInfoModels.get(0);
                bindChooseItem(choose1Text, packMultiPriceInfoModel2);
                selectedPrice = packMultiPriceInfoModel2;
                selectorTexts.add(choose1Text);
                break;
        }
    }

    /**
     * With a choice, the amount shown is its count times the first price entry's num, and the
     * price is the choice's own price: count 10, num 1 and price 900 give 10 and 900. With no
     * choice, the amount is num and the price is num times discount over 100 in integer math: num
     * 100 and discount 80 give 80.
     */
    private void refreshPriceButton() {
        PriceInfoModel priceInfo = presenter.getPriceInfos().get(0);
        int num = selectedPrice != null ? selectedPrice.count * priceInfo.num : priceInfo.num;
        int newPrice = (selectedPrice != null ? selectedPrice.price : priceInfo.num * priceInfo.discount / 100);

        priceButton.setPriceOrDiscount(num, newPrice, presenter.getTypeName(priceInfo.type), priceInfo.type);
        priceButton.setBackgroundType(2);
    }

    /**
     * Handles taps on the choice views: marks the tapped choice as selected and redraws the price.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continuous_draw_choose1:
            case R.id.continuous_draw_choose2:
            case R.id.continuous_draw_choose3:
                setSelectorTextSelected(v.getId());
                refreshPriceButton();
                break;
        }
    }


    /**
     * Takes a view id, not a price. The matching view gets the selected background and its tagged
     * model becomes selectedPrice; every other bound choice gets the unselected background.
     */
    private void setSelectorTextSelected(int buyType) {
        for (TextView textView : selectorTexts) {
            if (buyType == textView.getId()) {
                textView.setBackgroundResource(R.drawable.continuous_draw_choose_select);
                if (textView.getTag() instanceof PackMultiPriceInfoModel) {
                    selectedPrice = (PackMultiPriceInfoModel) textView.getTag();
                }
            } else {
                textView.setBackgroundResource(R.drawable.continuous_draw_choose_no_select);
            }
        }
    }

}
