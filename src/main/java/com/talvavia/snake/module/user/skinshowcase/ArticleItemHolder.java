/*
 * Fills one showcase grid cell from an article model that may be a skin or a kill style. bind is
 * the entry point. It hides the star row, sets the name and image, and lets updateStars decide
 * whether to show stars. It then reads the display worth and installs a click listener that opens
 * the detail view matching the model's class. Child views are looked up once in the constructor
 * and reused on every later bind, since the holder is recycled across items.
 */
package com.talvavia.snake.module.user.skinshowcase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;

import java.util.List;

public class ArticleItemHolder extends RecyclerView.ViewHolder {
    private ArticleShowIconView showIconView;
    private FrameLayout rootLayout;
    private AutoGifImageView sourceImage;
    private RelativeLayout topStarLayout;
    private SkinStarView starView;
    private TextView nameText;
    public ArticleItemHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Caches each child once so bind does no lookups; an id absent from the inflated layout leaves
     * its field null.
     */
    private void bindViews(View parentView) {
        showIconView = (ArticleShowIconView) parentView.findViewById(R.id.article_item_show_view);
        rootLayout = (FrameLayout)parentView.findViewById(R.id.showcase_item_root_layout);
        sourceImage = (AutoGifImageView)parentView.findViewById(R.id.showcase_article_item_source_iv);
        topStarLayout = (RelativeLayout)parentView.findViewById(R.id.showcase_article_top_star_layout);
        starView = (SkinStarView)parentView.findViewById(R.id.showcase_article_star_view);
        nameText = (TextView)parentView.findViewById(R.id.showcase_article_name_tv);
    }

    /**
     * Asks the matching manager how many entries share this model's id and shows the star row only
     * when there are at least two. Example: level 2 with three skins of that type calls
     * setStars(2, 3). A single entry, a null list, or a model of neither class keeps div at 0, so
     * the row stays as bind left it.
     */
    private void updateStars(ArticleBaseModel model){
        int level = ((LookBaseModel)model.getInfo()).getLevel();
        int div = 0;

        if (model instanceof SkinModel){
            List<SkinModel> sameList = SkinManager.getInstance().getSkinsByType(model.getId());
            if (sameList != null){
                div = sameList.size();
            }

        }else if (model instanceof KillStyleModel){
            List<KillStyleModel> sameList = KillStyleManager.getInstance().getKillStylesByType(model.getId());
            if (sameList != null){
                div = sameList.size();
            }
        }
        if (div > 1){
            topStarLayout.setVisibility(View.VISIBLE);
            starView.setStars(level, div);
        }
    }

    public void bind(final ArticleBaseModel model){
        // Hidden first so a recycled holder that showed stars does not keep them; updateStars
        // turns the row back on only when it applies.
        topStarLayout.setVisibility(View.GONE);

        nameText.setText(model.getGoodInfoModel().getName());

        ImageLoader.displayImage(model.getGoodInfoModel().getImgurl(), sourceImage);
        updateStars(model);
        // Stays 0 for models that are neither skins nor kill styles.
        int showWorth = 0;
        if (model instanceof SkinModel){
            showWorth = ((SkinModel) model).getInfo().getShow_worth();
            // The listener captures this model, so a click opens the item bound last to this
            // holder.
            rootLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SkinDetailView.show(rootLayout.getContext(), (SkinModel)model, 3);
                }
            });
        }else if ((model instanceof KillStyleModel)){
            showWorth = ((KillStyleModel)model).getInfo().getShow_worth();
            rootLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    KsDetailView.open(rootLayout.getContext(), (KillStyleModel)model, 3);
                }
            });
        }

        showIconView.showNumber(showWorth);
    }
}
