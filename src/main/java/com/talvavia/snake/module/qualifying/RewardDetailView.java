/*
 * Draws one season reward tile, choosing a background, an optional skin or chip image and a text
 * line from the reward's type. bindReward first hides the three optional views and then reveals
 * only the ones that type uses, so views shown for an earlier reward are hidden before each bind.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.SeasonEntity;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.manager.SkinManager;

public class RewardDetailView extends FrameLayout {

    private ImageView backgroundView;
    private ImageView skinView;
    private ImageView skinChipView;
    private TextView descText;

    public RewardDetailView(Context context) {
        super(context);
        init();
    }

    public RewardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this FrameLayout and caches the four child views; both constructors
     * call it, so the fields are set before bindReward can run.
     */
    private void init() {
        inflate(getContext(), R.layout.reward_detail_item, this);

        backgroundView = (ImageView) findViewById(R.id.reward_background);
        skinView = (ImageView) findViewById(R.id.reward_skin);
        skinChipView = (ImageView) findViewById(R.id.reward_skin_chip);
        descText = (TextView) findViewById(R.id.reward_desc);
    }

    /**
     * Coin rewards show the bare amount (coin 100 gives "100"); diamond and chip rewards prefix "x
     * " (diamond 3 gives "x 3"). A type outside 1 to 4 leaves the three optional views hidden and
     * the background unchanged.
     */
    public void bindReward(SeasonEntity.SeasonReward reward) {
        skinView.setVisibility(View.GONE);
        skinChipView.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);

        // 1为金币奖励，2为钻石（苹果）奖励，3为整张皮肤奖励，4为皮肤碎片奖励
        switch (reward.type) {
            case 1:
                descText.setVisibility(View.VISIBLE);
                backgroundView.setImageResource(R.drawable.sign_in_coin);
                descText.setText(String.valueOf(reward.coin));
                break;
            case 2:
                descText.setVisibility(View.VISIBLE);
                backgroundView.setImageResource(R.drawable.sign_in_apple);
                descText.setText("x " + String.valueOf(reward.diamond));
                break;
            // Whole-skin rewards show the skin picture over a fixed background with no text; the
            // picture loads only when the skin id resolves to a config with a non-empty image URL.
            case 3:
                backgroundView.setImageResource(R.drawable.mail_skin_background);
                skinView.setVisibility(View.VISIBLE);
                SkinConfig wnConfig = SkinManager.getInstance().getSkinConfig(reward.skinId);
                if (wnConfig != null && !TextUtils.isEmpty(wnConfig.imgurl)) {
                    ImageLoader.load(wnConfig.imgurl, skinView);
                }
                break;
            // The count text is written in the same branch as the chip image load, so both depend
            // on the skin config having a non-empty chip URL.
            case 4:
                skinChipView.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                backgroundView.setImageResource(R.drawable.skin_chip_gray_shape);
                SkinConfig wnConfig2 = SkinManager.getInstance().getSkinConfig(reward.skinId);
                if (wnConfig2 != null && !TextUtils.isEmpty(wnConfig2.chip_url)) {
                    ImageLoader.load(wnConfig2.chip_url, skinChipView);
                    descText.setText("x " + String.valueOf(reward.num));
                }
                break;
        }
    }
}
