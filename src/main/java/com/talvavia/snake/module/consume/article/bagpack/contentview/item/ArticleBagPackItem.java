/*
 * Renders one backpack cell. bindWithSlot stores the model, its item type and an optional slot,
 * then resets every optional decoration before the bind steps turn back on what the type needs.
 * Stars and limited-time names apply to types 3 and 5, the level badge and material count to 4 and
 * 6, the "x" count badge to 7 and 17, and a gift count to 9. For types 3 and 5, the status marks
 * an item as in use by comparing its id with the current or slot skin, or with the selected kill
 * style. The source image reloads only when its URL differs from the one kept in the view's tag.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.List;

/**
 * Description: 物品通用显示item，显示物品头像和基本信息（名称、等级...)
 */
public class ArticleBagPackItem extends FrameLayout {


    private Context context;

    private View levelLayout;
    private ArticleShowIconView showIconView;
    private AutoGifImageView sourceIcon;

    private RelativeLayout topStarLayout;
    private SkinStarView starView;
    private TextView nameText;
    private TextView numberText;
    private TextView statusText;
    private ImageView inUseIcon;
    private AutoGifImageView levelIcon;


    private ArticleBaseModel model;

    /**
     * Copied from model.getItemType() on each bind, and every bind step branches on it.
     */
    private int itemType;

    /**
     * Set only through bindWithSlot. When useSlot is true, type 3 items are compared against the
     * skin saved for slot instead of the current skin.
     */
    private boolean useSlot;
    private int slot;

    public ArticleBagPackItem(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Wraps just the number in a font tag, so Html.fromHtml colours the count and leaves the label
     * plain.
     */
    private String formatCountText(int count){
        return "数量: <font color='#FFE11B'> " + count + "</font>个";
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout as its root, which is why the lookups below
        // can call findViewById on this; this must run before any bind.
        LayoutInflater.from(context).inflate(R.layout.article_bagpack_item_view, this);
        levelLayout = this.findViewById(R.id.article_level_layout);
        showIconView = (ArticleShowIconView) this.findViewById(R.id.article_item_show_view);
        sourceIcon = (AutoGifImageView) this.findViewById(R.id.article_item_source_iv);

        topStarLayout = (RelativeLayout) this.findViewById(R.id.article_top_star_layout);
        starView = (SkinStarView) this.findViewById(R.id.article_star_view);
        nameText = (TextView) this.findViewById(R.id.article_name_tv);
        numberText = (TextView) this.findViewById(R.id.article_number_tv);
        statusText = (TextView) this.findViewById(R.id.article_status_tv);
        inUseIcon = (ImageView) this.findViewById(R.id.article_in_use_iv);
        levelIcon = (AutoGifImageView) this.findViewById(R.id.article_level_iv);
    }


    /**
     * Each bind step only turns views on, so without this reset a later bind would keep the stars,
     * count, level badge, in-use mark or blue status colour left by the previous model.
     */
    private void resetViews() {
        topStarLayout.setVisibility(GONE);
        numberText.setVisibility(GONE);
        inUseIcon.setVisibility(GONE);
        statusText.setTextColor(getResources().getColor(R.color.sk_white));
        starView.setVisibility(GONE);
        levelLayout.setVisibility(GONE);
    }

    //绑定显示名字，能否限时在这里判断
    private void bindName() {

        // Types 3 and 5 carry a UseableBaseBelongInfoModel; a limited item shows its remaining
        // time after the name, as in "Name(time)".
        if (itemType == 3 || itemType == 5) {
            UseableBaseBelongInfoModel belongInfo = (UseableBaseBelongInfoModel) (model.getBelongInfo());
            if (belongInfo.isLimit()) {
                nameText.setText(model.getDisplayName() + "(" + belongInfo.getLimitUseLeftTime() + ")");
            } else {
                nameText.setText(model.getDisplayName());
            }
        } else {
            nameText.setText(model.getDisplayName());
        }
    }

    private void bindStars() {
        if (itemType == 3
                || itemType == 5) {
            // Only types 3 and 5 have LookBaseModel info; level is the item's own tier.
            LookBaseModel info = (LookBaseModel) model.getInfo();

            int level = info.getLevel();
            int totalLevel = 0;
            if (itemType == 3) {    //设置最高级
                // totalLevel is how many skins (type 3) or kill styles (type 5) share this model's
                // id as their type; a null list counts as 0.
                List<SkinModel> skins = SkinManager.getInstance().getSkinsByType(model.getId());
                totalLevel = skins != null ? skins.size() : 0;
            } else if (itemType == 5) {
                List<KillStyleModel> styles = KillStyleManager.getInstance().getKillStylesByType(model.getId());

                totalLevel = styles != null ? styles.size() : 0;
            }

            // Stars appear only when more than one tier exists. Example: level 2 with 3 skins of
            // that type shows 2 of 3 stars, and a single-variant item shows none.
            if (totalLevel > 1) {
                topStarLayout.setVisibility(VISIBLE);
                starView.setVisibility(VISIBLE);
                starView.setStars(level, totalLevel);
            }
        }
    }

    private void bindLevel() {
        if (itemType == 4 || itemType == 6) {
            // Types 4 and 6 are treated as materials; the badge stays hidden when the level URL is
            // empty or null.
            String levelUrl = ((MaterialBaseModel) model).getInfo().getLevelUrl();
            if (!TextUtils.isEmpty(levelUrl)) {
                levelLayout.setVisibility(VISIBLE);
                levelIcon.loadGif(levelUrl);
            }
        }
    }

    private void bindCount() {
        // Type 7 reads getItemCount and type 17 reads getInventoryCount. Example: a count of 3
        // shows "x3", and a count of 0 still shows "x0".
        if (itemType == 7 || itemType == 17) {
            int count = 0;
            if (itemType == 7) {
                count = LoginUserStore.getItemCount(model.getId());
            } else if (itemType == 17) {
                count = LoginUserStore.getInventoryCount(model.getId());
            }
            numberText.setVisibility(VISIBLE);
            numberText.setText("x" + count);
        }
    }

    private void bindStatus() {

        if (itemType == 3 || itemType == 5) {
            boolean isInUse = false;
            if (itemType == 3) {

                if(useSlot){
                    // The SkinManager here is written out in full because the imported SkinManager
                    // is a different class in the store package.
                    isInUse = Integer.valueOf(model.getId()) == com.talvavia.snake.model.article.cache.SkinManager.readSlotSkinId(slot);
                }else{
                    isInUse = Integer.valueOf(model.getId()) == com.talvavia.snake.model.article.cache.SkinManager.getCurrentSkinId();
                }

            } else if (itemType == 5) {
                isInUse = Integer.valueOf(model.getId()) == KillStyleCache.getCurrentSelectedId();
            }

            // Only an in-use item gets the blue colour and the in-use icon; other items keep the
            // white colour set by resetViews.
            statusText.setText(isInUse ? "出场中" : "出场");
            if (isInUse) {
                statusText.setTextColor(getResources().getColor(R.color.blue_74ddfa));
                inUseIcon.setVisibility(VISIBLE);
            }
        } else if (itemType == 4 || itemType == 6) {
            //材料类物品显示数量
            MaterialBaseModel material = (MaterialBaseModel) model;
            // Materials take their count from their own belong info, while type 9 below asks
            // GiftManager by id.
            statusText.setText(Html.fromHtml(formatCountText(material.getBelongInfo().getCount())));
        } else if(itemType == 9){

            int count = GiftManager.getInstance().getGiftCount(model.getId());
            statusText.setText(Html.fromHtml(formatCountText(count)));


        } else {
            // Every other type shows the plain use label with no count.
            statusText.setText("使用");
        }
    }


    public void bind(ArticleBaseModel model) {
        // Slot 0 with useSlot false makes type 3 items compare against the current skin rather
        // than any slot.
        bindWithSlot(model, 0, false);
    }

    public void bindWithSlot(ArticleBaseModel model, int slot, boolean useSlot) {

        this.useSlot = useSlot;
        this.slot = slot;
        this.model = model;
        this.itemType = model.getItemType();

        // The reset must come before the bind steps, because they only make views visible and
        // never hide them.
        resetViews();
        bindStars();
        //等级控件
        bindLevel();
        bindName();

        // The tag holds the last loaded URL, so rebinding the same model skips a repeated gif
        // load. A null tag means nothing has been loaded yet.
        if (sourceIcon.getTag() == null || !TextUtils.equals(model.getGoodInfoModel().getImgurl(), sourceIcon.getTag().toString())) {
            sourceIcon.setTag(model.getGoodInfoModel().getImgurl());
            sourceIcon.loadGif(model.getGoodInfoModel().getImgurl());
        }
        bindCount();
        bindStatus();
        // The icon view receives the whole model and does its own rendering.
        showIconView.bindArticle(model);

    }
}
