/*
 * Renders one shop entry from an ArticleBaseModel. The constructor inflates the layout and caches
 * its child views, and bind fills them for a given article. bind first stores the article and its
 * item type in fields and hides the conditionally shown views. Each helper then re-shows only what
 * applies, so a reused instance does not carry views over from an earlier article. The price area
 * picks prices by the store type given to the constructor, and falls back to a chip collection bar
 * or a button text when the good is not bought.
 */
package com.talvavia.snake.module.consume.article.base.storeitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.article.widgets.ArticlePriceViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店展示item
 */
public class ArticleStoreItem extends FrameLayout {

    /**
     * Set once by the constructor and read by getPriceList, where 1 and 4 choose price lists and
     * any other value yields no prices.
     */
    private int storeType = 1; //商店类型

    private TextView limitText;
    private LinearLayout skinContainer;
    private AutoGifImageView sourceImage;
    private SkinStarView starView;
    private TextView nameText;
    private ArticlePriceViewNew priceView;
    private TextView getMethodText;
    private ImageView badgeView;
    private ProgressBarWithTextLayout collectProgress;
    private RelativeLayout topStarLayout;
    private TextView actionLimitText;
    private ArticleShowIconView showIconView;


    public ArticleStoreItem(@NonNull Context context, int type) {
        super(context);
        // context is stored before initViews because the inflater is built from this field.
        this.context = context;
        this.storeType = type;
        initViews();
    }

    private Context context;


    /**
     * Both are set at the start of bind and read by helpers that take no arguments, so those
     * helpers rely on bind having run first.
     */
    private ArticleBaseModel article;
    private int itemType;

    /**
     * Splits on the marker 剩余 and colours the text right after it for Html.fromHtml; for example
     * 'A剩余B' becomes 'A剩余<font color='#FFE11B'> B</font>', with a space added before B. Text
     * without the marker is returned unchanged.
     */
    private String highlightRemaining(String content) {
        String[] splitArray = content.split("剩余");
        if (splitArray.length > 1) {
            return splitArray[0] + "剩余<font color='#FFE11B'> " + splitArray[1] + "</font>";
        }
        return content;
    }


    /**
     * Returns at most two prices. Under store type 1, item type 15 uses getPriceInfos and other
     * item types use getNormalPrice; store type 4 uses getHappyPrice; a null list becomes empty.
     * Three prices are cut to the first two in a new list, while two or fewer are returned as
     * obtained.
     */
    private List<PriceInfoModel> getPriceList(GoodInfoModel goodInfoModel, int itemType) {
        List<PriceInfoModel> mPrice = new ArrayList<>();

        List<PriceInfoModel> result = new ArrayList<>();
        // 最多显示两个价格
        if (storeType == 1) {
            if (itemType == 15) {
                mPrice =  goodInfoModel.getPriceInfos();
            } else if (storeType == 4) {
                mPrice =  goodInfoModel.getPriceInfos();
            } else {
                mPrice =  goodInfoModel.getNormalPrice();
            }
        } else if (storeType == 4) {
            mPrice =  goodInfoModel.getHappyPrice();
        }
        if (mPrice == null) {
            mPrice = new ArrayList<>();
        }
        if (mPrice.size() > 2) {
            for (int i = 0; i < 2; i++) {
                result.add(mPrice.get(i));
            }
        } else {
            result = mPrice;
        }
        return result;
    }


    /**
     * Inflates article_item_view into this FrameLayout and looks each child up once, so the update
     * methods work on cached references.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.article_item_view, this);
        showIconView = (ArticleShowIconView) findViewById(R.id.article_item_show_view);
        skinContainer = (LinearLayout) findViewById(R.id.skin_item_container);
        limitText = (TextView) findViewById(R.id.article_limit_tv);
        sourceImage = (AutoGifImageView) findViewById(R.id.article_item_source_iv);
        starView = (SkinStarView) findViewById(R.id.article_star_view);
        nameText = (TextView) findViewById(R.id.article_name_tv);
        priceView = (ArticlePriceViewNew) findViewById(R.id.article_item_price_view);
        getMethodText = (TextView) findViewById(R.id.article_item_get_method_tv);
        badgeView = (ImageView) findViewById(R.id.article_item_badge_view);
        collectProgress = (ProgressBarWithTextLayout) findViewById(R.id.article_item_collect_progress);
        topStarLayout = (RelativeLayout) findViewById(R.id.article_top_star_layout);
        actionLimitText = (TextView) findViewById(R.id.article_action_limitation_tv);
    }


    // 更新限时（限时出售/限时优惠）标签
    private void updateLimitText(GoodInfoModel goodInfoModel) {
        // When both a limited sale and a limited discount hold, the discount time is used. Without
        // either, the label becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (goodInfoModel.isLimitSell() || goodInfoModel.isLimitDiscount()) {
            limitText.setVisibility(VISIBLE);
            String time = goodInfoModel.isLimitDiscount() ? goodInfoModel.getLimitDiscountTime() : goodInfoModel.getLimitSellTime();
            time = highlightRemaining(time);
            limitText.setText(Html.fromHtml(time));
        } else {
            limitText.setVisibility(INVISIBLE);
        }
    }


    //更新价格信息
    private void updatePriceArea(ArticleBaseModel articleModel, GoodInfoModel goodInfoModel, int itemType) {
        // A good that must be bought shows one or two prices, flagged when isLimitDiscount holds;
        // a chip good shows the collect bar; anything else shows the model's button text. With no
        // price at all, the id, item type and product version are reported and the price view is
        // hidden.
        if (goodInfoModel.isNeedBuy()) {
            priceView.setVisibility(VISIBLE);
            boolean isLimitTime = goodInfoModel.isLimitDiscount();
            List<PriceInfoModel> mPrice = getPriceList(goodInfoModel, itemType);
            if (mPrice.size() > 1) {
                priceView.setPrices(mPrice.get(0), mPrice.get(1), isLimitTime);
            } else if (mPrice.size() == 1) {
                priceView.setSinglePrice(mPrice.get(0), isLimitTime);
            } else {
                ErrorReporter.report(new IllegalArgumentException("no price info exception, id ：" + articleModel.getId()
                        + " type = " + articleModel.getItemType() + " store version = " + ConfigManager.getProductVersion()));
                priceView.setVisibility(GONE);
            }
        } else if (goodInfoModel.isGetByChip()) {
            showCollectProgress();
        } else {
            getMethodText.setVisibility(VISIBLE);
            getMethodText.setText(articleModel.getGoodInfoModel().getBtn_text());
        }
    }


    //显示收集进度
    private void showCollectProgress() {
        // Reads the article field rather than a parameter, so bind must have stored the article;
        // the two getProgress values are passed in order beside the progress text.
        collectProgress.setProgressBackgroundWithType(1);
        //显示进度
        CollectProgress progress = CollectProgress.create(article);
        collectProgress.updateProgress(progress.getProgressText(), progress.getProgress()[0], progress.getProgress()[1]);
        collectProgress.setTextSize(12);
        collectProgress.setVisibility(VISIBLE);
    }


    //加载badge图片
    private  void  loadBadge(GoodInfoModel goodInfoModel){
        // Only makes the badge visible; hiding it for articles without a badge URL relies on
        // hideOptionalViews having run earlier in bind.
        if (!TextUtils.isEmpty(goodInfoModel.getBadgeUrl())) {
            badgeView.setVisibility(VISIBLE);
            ImageLoader.displayImage(goodInfoModel.getBadgeUrl(), badgeView);
        }
    }

    //加载文章图片
    private  void  loadImage(ArticleBaseModel articleBaseModel) {
        // The image URL is kept as the view tag, so rebinding with the same URL skips reloading
        // the gif; the first bind sees a null tag and loads.
        if (sourceImage.getTag() == null || !TextUtils.equals(articleBaseModel.getGoodInfoModel().getImgurl(), sourceImage.getTag().toString())) {
            sourceImage.setTag(articleBaseModel.getGoodInfoModel().getImgurl());
            sourceImage.loadGif(articleBaseModel.getGoodInfoModel().getImgurl());
        }

    }




    /**
     * Resets the views that later steps show only in some cases; limitText is not here because
     * updateLimitText sets its visibility on every call.
     */
    private void hideOptionalViews() {
        getMethodText.setVisibility(GONE);
        priceView.setVisibility(GONE);
        collectProgress.setVisibility(GONE);
        topStarLayout.setVisibility(GONE);
        actionLimitText.setVisibility(GONE);
        badgeView.setVisibility(GONE);
    }


    /**
     * For item types 3 and 5 the info is cast to LookBaseModel, and a limited item gets its store
     * use time appended, so name N with time T shows as 'N(T)'.
     */
    private void updateName(ArticleBaseModel articleModel) {
        // 设置文章名字
        if (itemType == 3 || itemType == 5) {
            LookBaseModel m = (LookBaseModel) articleModel.getInfo();
            if (m.isLimit()) {
                nameText.setText(articleModel.getDisplayName() + "(" + m.getStoreLimitUseTime() + ")");
            } else {
                nameText.setText(articleModel.getDisplayName());
            }
        } else {
            nameText.setText(articleModel.getDisplayName());
        }
    }

    /**
     * For item types 3 and 5, counts the variants registered under this article id in SkinManager
     * or KillStyleManager, with a null list counting as zero. Stars are shown only for two or
     * more, e.g. level 2 with 3 variants calls setStars(2, 3).
     */
    private void updateStarView() {
        if (itemType == 3 || itemType == 5) {
            // 只有 皮肤/死亡样式 才显示星级
            LookBaseModel m = (LookBaseModel) article.getInfo();
            int level = m.getLevel();
            int cur = 0;
            if (itemType == 3) {
                // 具体皮肤列表
                List<SkinModel> skinItems = SkinManager.getInstance().getSkinsByType(article.getId());
                cur = skinItems != null ? skinItems.size() : 0;
            } else if (itemType == 5) {
                List<KillStyleModel> killStyleItems = KillStyleManager.getInstance().getKillStylesByType(article.getId());
                cur = killStyleItems != null ? killStyleItems.size() : 0;
            }
            if (cur > 1) {
                topStarLayout.setVisibility(VISIBLE);
                starView.setStars(level, cur);
            }
        }
    }

    /**
     * Only two fixed ids get a limit text; the second casts the article to PropModel, so that id
     * must belong to one. Other ids leave the text hidden.
     */
    private void updateActionLimit() {
        // 购买限制说明
        if (article.getId() == 20004) {
            actionLimitText.setText(article.getGoodInfoModel().getBuyLimitDescription());
            actionLimitText.setVisibility(VISIBLE);
        }else if(article.getId() == 20011){
            // 道具使用限制说明
            actionLimitText.setText(String.valueOf(((PropModel) article).getInfo().getUseLimitDescription()));
            actionLimitText.setVisibility(VISIBLE);
        }
    }

    /**
     * The fields are assigned before the helpers that read them, and hideOptionalViews runs before
     * any step that may show an optional view, otherwise that step's change would be undone.
     */
    public void bind(ArticleBaseModel articleModel) {
        this.article = articleModel;
        this.itemType = articleModel.getItemType();

        hideOptionalViews();
        updateStarView();
        updateActionLimit();
        updateName(articleModel);//更新标题
        loadImage(articleModel);//加载图片
        loadBadge(articleModel.getGoodInfoModel());//加载badge图片
        updateLimitText(articleModel.getGoodInfoModel()); //更新可能存在的限时信息(限时出售、限时优惠）
        updatePriceArea(articleModel,articleModel.getGoodInfoModel(),itemType); //更新价格信息
        showIconView.bindArticle(articleModel);//角标设置
    }

}
