/*
 * Square reward tile with an icon that may be animated, a background frame chosen by the item's
 * worth level, and an "x N" count label. setData loads the icon and background through loadIcon.
 * It then shows the count only for reward types accepted by RewardInfo.needRewardNum. After every
 * layout the background is enlarged past the tile's bounds, and clipping is switched off in
 * initViews so the enlarged part stays visible.
 */
package com.talvavia.snake.module.reward.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.SquareHFrameLayout;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.article.store.BorderConfigStore;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class RewardWithNumView extends SquareHFrameLayout {
    private AutoGifImageView imgView;
    private ImageView background;
    private TextView numText;

    public RewardWithNumView(Context context) {
        this(context, null);
    }

    public RewardWithNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.reward_item_base_with_num_view, this);

        //超出边界的内容不被裁切
        setClipChildren(false);
        setClipToPadding(false);

        imgView = (AutoGifImageView) findViewById(R.id.reward_item_img);
        background = (ImageView) findViewById(R.id.reward_item_background);
        numText = (TextView) findViewById(R.id.reward_item_num_text);
    }

    /**
     * Scales by 37/27, about 1.37, so a 27-unit background covers 37 units around its centre
     * pivot.
     */
    private void scaleBackground() {
        background.setScaleX(37.0f / 27.0f);
        background.setScaleY(37.0f / 27.0f);
    }

    /**
     * Zero or negative counts hide the label; a count of 3 shows "x 3".
     */
    public void setNum(int num) {
        if (num > 0) {
            numText.setText("x " + num);
            numText.setVisibility(View.VISIBLE);
        } else {
            numText.setVisibility(GONE);
        }
    }

    public void loadIcon(int type, int id, String url) {
        imgView.loadGif(url);
        // The worth level is found from the type and id pair and mapped to a border image URL. A
        // null or empty URL falls back to the bundled default background.
        int level = ArticleTypeRegistry.getInstance().getWorthLevel(type, id);
        String bgUrl = BorderConfigStore.getInstance().getUrlByWorthLevel(level);
        if (TextUtils.isEmpty(bgUrl)) {
            background.setImageResource(R.drawable.reward_item_background);
        } else {
            ImageLoader.displayImage(bgUrl, background);
        }
    }

    /**
     * data must be non-null because its fields are read directly; skinId is the id used for the
     * worth-level lookup.
     */
    public void setData(RewardInfo data) {
        loadIcon(data.type, data.skinId, data.imgUrl);
        setNum(0);
        if (RewardInfo.needRewardNum(data.type)) {
            setNum(data.num);
        } else {
            setNum(0);
        }
    }

    /**
     * Exposes the count label so callers can restyle or animate it.
     */
    public TextView getRewardItemNumText(){
        return numText;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //每次布局后重新设置背景缩放
        scaleBackground();
    }
}
