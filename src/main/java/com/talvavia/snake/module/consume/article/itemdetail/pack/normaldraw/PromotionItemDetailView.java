/*
 * Shows one reward tile: an icon with a count text from RewardWithNumView, a name line and an
 * optional conversion note. Callers bind it with setData or bind, which carry no conversion note,
 * or with bindWithConvertDesc. applyIconStyle and setIconSize resize it for other layouts.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.base.RewardWithNumView;

public class PromotionItemDetailView extends LinearLayout {

    private TextView   descText;
    private RewardWithNumView rewardIcon;
    private ViewGroup convertContainer;
    private TextView convertDesc;

    private TextView numText;

    public PromotionItemDetailView(Context context) {
        this(context, null);
    }

    public PromotionItemDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.promotion_item_detail_view, this);
        // Clipping is turned off so that children can draw past the tile's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);

        descText = (TextView) findViewById(R.id.item_detail_desc);
        rewardIcon = (RewardWithNumView) findViewById(R.id.promotion_item_detail_img);
        convertContainer = (ViewGroup) findViewById(R.id.convert_container);
        convertDesc = (TextView) findViewById(R.id.convert_desc);

        // The count text belongs to the icon view; holding it here lets bindWithConvertDesc and
        // applyIconStyle change it.
        numText = rewardIcon.getRewardItemNumText();
    }

    /**
     * Uses a 64 dp icon and 11 sp name text, and restyles the count with its own background and a
     * pixel size read from resources.
     */
    public void applyIconStyle() {
        setIconSize(64);
        descText.setTextSize(11.0F);
        numText.setBackgroundResource(R.drawable.card_bag_item_number_background);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPixelDimensionFromApp(R.dimen.text_small_size_8dp));
    }

    public void bind(String imgURL, int num, String name, int type, int skinId) {
        bindWithConvertDesc(imgURL, num, name, type, skinId, null);
    }

    public void bindWithConvertDesc(String imgURL, int num, String name, int type, int skinId, String convertDesc) {
        rewardIcon.loadIcon(type, skinId, imgURL);

        // these reward types never show a count
        if (type == 3 || type == 5 || type == 12) {
            num = 0;
        }
        // For example, num 2 of type 1 shows x2, while num 0, a negative count or one of the types
        // above shows no count.
        if (num > 0) {
            numText.setText("x" + num);
            numText.setVisibility(VISIBLE);
        } else {
            numText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(name)) {
            descText.setVisibility(VISIBLE);
            descText.setText(name);
        } else {
            descText.setVisibility(GONE);
        }

        // Only ever turns the container on; an empty note leaves whatever visibility the caller
        // set, which PackDetailView sets to INVISIBLE first.
        if (!TextUtils.isEmpty(convertDesc)) {
            convertContainer.setVisibility(VISIBLE);
            this.convertDesc.setText(convertDesc);
        }

    }

    public ViewGroup getConvertContainer() {
        return convertContainer;
    }

    /**
     * A null reward leaves the tile as it was.
     */
    public void setData(RewardInfo data) {
        if (data != null) {
            bind(data.imgUrl, data.num, data.name, data.type, data.skinId);
        }
    }

    /**
     * Size is given in dp. The icon container's own LayoutParams object is resized and set back
     * on the container view.
     */
    public void setIconSize(int size) {
        ViewGroup.LayoutParams lp = findViewById(R.id.container).getLayoutParams();
        lp.height = DensityUtil.dpToPx(size);
        lp.width = DensityUtil.dpToPx(size);
        findViewById(R.id.container).setLayoutParams(lp);
    }
}
