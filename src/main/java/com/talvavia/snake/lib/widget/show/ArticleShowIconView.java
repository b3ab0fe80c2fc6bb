/*
 * Shows an article's show worth as a number drawn with the article show digit images, and hides
 * itself when there is nothing to show. bindArticle takes the count from the article model and
 * passes it to showNumber, which sets both the visibility and the digits.
 */
package com.talvavia.snake.lib.widget.show;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.numberfont.NumberFontRes;
import com.talvavia.snake.lib.widget.numberfont.numText.NumberTextView;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

public class ArticleShowIconView extends FrameLayout {

    public NumberTextView numberView;

    public ArticleShowIconView(Context context) {
        this(context, null);
    }

    public ArticleShowIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.article_show_icon_view, this);
        numberView = (NumberTextView) findViewById(R.id.show_article_num_view);

        numberView.setNumbersRes(NumberFontRes.ARTICLE_SHOW_NUMBERS);

    }

    /**
     * Zero or a negative count makes the view GONE, so it takes no layout space; the number is
     * written either way.
     */
    public void showNumber(int count) {
        setVisibility(count > 0 ? VISIBLE : GONE);
        numberView.setNumber(count);
    }

    public void bindArticle(ArticleBaseModel articleBaseModel) {
        // only item types 3 and 5 carry a LookBaseModel with a show worth
        if (articleBaseModel == null || (articleBaseModel.getItemType() != 3 &&
                articleBaseModel.getItemType() != 5)) {
            // A null article or any other item type, for example type 4, lands here and hides the
            // view through a count of 0.
            showNumber(0);
        } else {
            LookBaseModel lookBaseModel = (LookBaseModel) articleBaseModel.getInfo();
            showNumber(lookBaseModel.getShow_worth());
        }
    }
}
