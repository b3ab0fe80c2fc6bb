/*
 * Shows one reward as a tile. The constructors inflate reward_item_view and look up its child
 * views. setRewardInfo first puts every child back to a default state, then uses the reward's
 * numeric type to choose which image view gets the picture and whether a count such as "x 3" is
 * shown. Images go through RewardImageHelper, so an empty url shows its failure placeholder. In
 * convert mode a badge is shown, and the first entry of the reward's convert list is drawn in
 * place of the reward itself.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.Collection;

public class RewardItemView extends FrameLayout {
    /**
     * Set in each constructor before initViews, because initViews inflates with it.
     */
    private Context context;

    private ImageView background;
    private ImageView skinImage;
    private ImageView skinChipImage;
    private TextView itemText;
    private TextView teamSkinFlag;
    private ImageView badge;

    public RewardItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void loadImage(ImageView imageView, String url) {
        RewardImageHelper.loadImage(imageView, url);
    }

    private void initViews() {
        inflate(context, R.layout.reward_item_view, this);

        background = (ImageView) findViewById(R.id.reward_item_background);
        skinImage = (ImageView) findViewById(R.id.item_skin);
        skinChipImage = (ImageView) findViewById(R.id.item_skin_chip);
        itemText = (TextView) findViewById(R.id.item_text);
        teamSkinFlag = (TextView) findViewById(R.id.item_team_skin_flag_tv);
        badge = (ImageView) findViewById(R.id.item_badge);
    }

    /**
     * Replaces any layout params with plain 70dp by 70dp ViewGroup.LayoutParams, so margins or
     * other parent-specific settings from earlier params are lost.
     */
    public void setDefaultSize() {
        int itemSize = DensityUtil.dpToPx(70.0F);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        setLayoutParams(layoutParams);
    }

    /**
     * Same as passing false: no badge, and the reward itself is drawn.
     */
    public void setRewardInfo(RewardInfo rewardInfo) {
        setRewardInfo(rewardInfo, false);
    }

    /**
     * rewardInfo must not be null, since its type is read on every call. Because the same view may
     * be bound again, every child is reset first so images from an earlier reward type are not
     * left showing.
     */
    public void setRewardInfo(RewardInfo rewardInfo, boolean isConvert) {
        // Reset all fields first.
        background.setImageDrawable(null);
        skinImage.setVisibility(GONE);
        skinChipImage.setVisibility(GONE);
        teamSkinFlag.setVisibility(GONE);
        itemText.setVisibility(VISIBLE);
        // The badge follows the flag alone, so it is shown even when the convert list is empty and
        // the original reward is drawn.
        badge.setVisibility(isConvert ? VISIBLE : GONE);

        RewardInfo actualReward = rewardInfo;
        // When converted, show the first convert entry instead.
        if (isConvert && !CollectionUtil.isEmpty((Collection) rewardInfo.convert)) {
            // Only the first convert entry is used; any further entries are ignored.
            actualReward = rewardInfo.convert.get(0);
        }
        switch (actualReward.type) {
            // These types draw into the background view with a count, so num 5 shows "x 5".
            case 1:
            case 2:
            case 8:
            case 10:
            case 16:
            case 21:
            case 22:
            case 23:
                loadImage(background, actualReward.imgUrl);
                itemText.setText("x " + actualReward.num);
                break;
            // These types hide the count and show only the skin image. The background stays
            // cleared from the reset.
            case 3:
            case 5:
            case 12:
                itemText.setVisibility(GONE);
                skinImage.setVisibility(VISIBLE);
                loadImage(skinImage, actualReward.imgUrl);
                break;
            // These types show the chip image with a count, and the background stays cleared.
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                skinChipImage.setVisibility(VISIBLE);
                itemText.setText("x " + actualReward.num);
                loadImage(skinChipImage, actualReward.imgUrl);
                break;
            default:
                // Other types: image only, no count text.
                loadImage(background, actualReward.imgUrl);
                itemText.setText("");
        }
    }
}
