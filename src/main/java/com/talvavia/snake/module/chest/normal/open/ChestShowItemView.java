/*
 * Shows one chest reward as an icon plus a label. The constructor inflates the item layout into
 * this view and caches its two children. bind then loads the image and picks the label: a quantity
 * such as "x 2", nothing, or a highlighted "可兑换" badge when the reward's skin or kill-style
 * collection reports complete.
 */
package com.talvavia.snake.module.chest.normal.open;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;

public class ChestShowItemView extends RelativeLayout {

    private AutoGifImageView iconView;
    private TextView descView;

    public ChestShowItemView(@NonNull Context context) {
        this(context, null);
    }

    public ChestShowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.chest_normal_show_item, this);
        iconView = (AutoGifImageView) findViewById(R.id.chest_show_item_icon);
        descView = (TextView) findViewById(R.id.chest_show_item_desc);
    }

    public void bind(RewardInfo rewardInfo) {
        this.iconView.loadGif(rewardInfo.imgUrl);
        // The text is cleared first, so a reward with num 0 shows no label; its background and
        // text size stay as the previous bind left them.
        this.descView.setText("");
        if (rewardInfo.num != 0) {
            boolean stateSale = false;
            // For num 3 this yields "x 3"; types 3 and 5 blank it, and unlisted types keep it.
            String descText = String.format("x %d", rewardInfo.num);
            switch (rewardInfo.type) {
                case 4:
                    // 皮肤， 判断是否可兑换
                    SkinModel skinModel = (SkinManager.getInstance().getSkinModelAt(rewardInfo.skinId));
                    // Type 4 looks up skinId as a skin; if none is found stateSale stays false and
                    // the quantity label shows.
                    if (skinModel != null) {
                        stateSale = CollectProgress.create(skinModel).isComplete();
                    }
                    break;
                case 3:
                case 5:
                    // 不需要描述
                    descText = "";
                    break;
                case 6:
                    // 击杀特效，判断是否可兑换
                    KillStyleModel styleModel = KillStyleCache.getInstance().getUnlockedKillStyle(rewardInfo.skinId);
                    // Type 6 reuses skinId as the kill-style key; a missing model likewise leaves
                    // stateSale false.
                    if (styleModel != null) {
                        stateSale = CollectProgress.create(styleModel).isComplete();
                    }
                    break;
            }
            // Both branches set text, background and size together, so a reused view never keeps
            // the badge styling next to a quantity text.
            if (stateSale) {
                this.descView.setText("可兑换");
                this.descView.setBackgroundResource(R.drawable.shape_ff5758_corner10);
                this.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                this.descView.setText(descText);
                this.descView.setBackgroundColor(0);  // 设置成透明
                this.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        }
    }
}
