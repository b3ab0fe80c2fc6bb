/*
 * Builds the full-screen pack detail page. It inflates the layout, creates a PackDetailPresenter
 * for the given pack, and fills the title, limit texts, reward tiles and up to two price buttons
 * from it. Clicks on the price buttons hand the matching entry of the presenter's price list to
 * buy. The close button and taps on the root container finish the page. The presenter reaches back
 * only through close and getContext, which this view implements.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;

import java.util.List;

public class PackDetailView extends FragmentLayoutBase implements PackDetailContract.PageView {

    private PackDetailPresenter presenter;

    private TextView titleText;
    private TextView subtitleText;
    private TextView limitSellText;

    private ImageView closeButton;

    private PriceButton priceButton1;
    private PriceButton priceButton2;

    private LinearLayout itemContainer;

    /**
     * One listener is shared by the close button, both price buttons and two inner containers; ids
     * that match no case fall through and do nothing.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.price_btn1:
                    // Index 0 is the first normal price; the list is rebuilt from the model on
                    // each click.
                    presenter.buy(presenter.getPriceList().get(0));
                    break;
                case R.id.price_btn2:
                    // Reachable only when bindPrices found at least two prices and showed this
                    // button.
                    presenter.buy(presenter.getPriceList().get(1));
                    break;
                case R.id.ks_detail_close:
                    close();
                    break;
            }
        }
    };

    /**
     * The presenter is created before initView because bindData reads everything from it.
     */
    public PackDetailView(Context context, PackModel info, int source) {
        super(context);
        presenter = new PackDetailPresenter(info, this, source);
        initView();
    }

    /**
     * A null pack shows nothing; otherwise the page is built and handed to FragmentUtil.
     */
    public static void show(Context context, PackModel info, int source) {
        if (info != null) {
            PackDetailView view = new PackDetailView(context, info, source);
            FragmentUtil.showFragment(context, view);
        }
    }

    private void onRootClicked(View view) {
        close();
    }

    private void onRewardClicked(RewardInfo rewardInfo, View view) {
        ArticleDetailLauncher.showDetail(rewardInfo.skinId, rewardInfo.type, getContext());
    }


    /**
     * Adds one PromotionItemDetailView per reward in list order; tapping a tile opens that
     * reward's own detail through ArticleDetailLauncher.
     */
    private void addRewardViews(List<RewardInfo> rewardInfoList) {
        for (int i = 0; i < rewardInfoList.size(); i++) {
            final RewardInfo rewardInfo = rewardInfoList.get(i);
            PromotionItemDetailView rewardView = new PromotionItemDetailView(getContext());

            // already owned skins (3) and kill styles (5) show their conversion text
            String convertText = "";
            // Ownership is checked per type: skins through SkinManager, kill styles through
            // KillStyleCache, both by skinId; other types never get convert text.
            if (rewardInfo.type == RewardInfo.REWARD_SKIN) {
                boolean isOwned = SkinManager.getInstance().isSkinOwned(rewardInfo.skinId);
                if (isOwned) {
                    convertText = rewardInfo.convertDesc;
                }
            } else if (rewardInfo.type == RewardInfo.REWARD_EFFECT) {
                boolean isOwned = KillStyleCache.getInstance().hasModel(rewardInfo.skinId);
                if (isOwned) {
                    convertText = rewardInfo.convertDesc;
                }
            }
            // Made invisible first, so tiles without convert text keep the space but hide it;
            // bindWithConvertDesc turns it visible only when the text is non-empty.
            rewardView.getConvertContainer().setVisibility(INVISIBLE);
            rewardView.bindWithConvertDesc(rewardInfo.imgUrl, rewardInfo.num, rewardInfo.name, rewardInfo.type, rewardInfo.skinId, convertText);
            rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRewardClicked(rewardInfo, v);
                }
            });
            itemContainer.addView(rewardView);
        }
    }


    /**
     * Reports the page as full-screen to FragmentLayoutBase.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Order matters: the views must be found before bindData writes into them.
     */
    private void initView() {
        inflate(getContext(), R.layout.pack_detail, this);
        bindViews();
        bindData();
    }

    private void bindData() {
        titleText.setText(presenter.getTitle());

        String limitText = presenter.getLimitText();
        if (TextUtils.isEmpty(limitText)) {
            subtitleText.setVisibility(GONE);
        } else {
            subtitleText.setText(limitText);
            subtitleText.setVisibility(VISIBLE);
        }

        // getBuyLimitText is null when the pack has no buy limit, which hides the line.
        if (TextUtils.isEmpty(presenter.getBuyLimitText())) {
            limitSellText.setVisibility(GONE);
        } else {
            limitSellText.setText(presenter.getBuyLimitText());
        }


        addRewardViews(presenter.getRewardList());
        bindPrices();
    }

    /**
     * One price fills only the first button and hides the second. Two or more fill both buttons
     * from indices 0 and 1 and ignore the rest. An empty list leaves both buttons unset. Type 5
     * prices show an RMB amount; other types show an amount, a discount and a currency image.
     */
    private void bindPrices() {
        List<PriceInfoModel> prices = presenter.getPriceList();
        PriceInfoModel priceHappy = null, priceNormal = null;
        if (prices.size() == 1) {
            priceNormal = prices.get(0);
            if (priceNormal.type == 5) {
                priceButton1.setRmbPrice(priceNormal.getRMBPrice());
            } else {
                priceButton1.setPrice(priceNormal.num, priceNormal.discount,
                        presenter.getPriceText(priceNormal.type), priceNormal.type);
            }
            priceButton2.setVisibility(GONE);
        } else if (prices.size() >= 2) {
            priceButton2.setVisibility(VISIBLE);
            priceNormal = prices.get(0);
            if (priceNormal.type == 5) {
                priceButton1.setRmbPrice(priceNormal.getRMBPrice());
            } else {
                priceButton1.setPrice(priceNormal.num, priceNormal.discount,
                        presenter.getPriceText(priceNormal.type), priceNormal.type);
            }
            priceHappy = prices.get(1);
            if (priceHappy.type == 5) {
                priceButton2.setRmbPrice(priceHappy.getRMBPrice());
            } else {
                priceButton2.setPrice(priceHappy.num, priceHappy.discount,
                        presenter.getPriceText(priceHappy.type), priceHappy.type);
            }
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.promotion_detail_title_text);
        subtitleText = (TextView) findViewById(R.id.promotion_item_detail_subtitle);
        limitSellText = (TextView) findViewById(R.id.promotion_limit_sell_desc);

        closeButton = (ImageView) findViewById(R.id.ks_detail_close);

        priceButton1 = (PriceButton) findViewById(R.id.price_btn1);
        priceButton2 = (PriceButton) findViewById(R.id.price_btn2);
        itemContainer = (LinearLayout) findViewById(R.id.promotion_item_detail_container);

        // The second price button gets background type 1, while the first keeps its default.
        priceButton2.setBackgroundType(1);

        findViewById(R.id.root_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRootClicked(view);
            }
        });
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.bottom_container));
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.ks_detail_title_container));
        // Giving the containers a click listener makes them clickable, so taps inside them are
        // consumed and never reach root_container, whose listener would close the page.
        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.ks_detail_title_container).setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener); // 关闭
        ViewHelper.setClickEffect(closeButton);

        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
    }

    /**
     * Called both by this page's own clicks and by the presenter after a successful purchase.
     */
    @Override
    public void close() {
        finish();
    }

}
