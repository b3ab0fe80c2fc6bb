/*
 * A tab for the social section that shows a text label plus either a numbered red dot or a live
 * indicator. setLive and setNumberReddotView each store their value and then call initLayout,
 * which works out both indicators again from the stored pair, so the order of those calls does not
 * matter. Both setters touch views looked up in initViews from the layout given by getTabLayoutId,
 * so those lookups must have run first.
 */
package com.talvavia.snake.module.social.tabview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.extraview.TabReddotView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabItemData;

public class SocialTabView extends TabBaseView {

    private TabReddotView reddotView;

    private TextView contentText;

    private ImageView liveImage;

    private ImageView liveImageCopy;

    private RelativeLayout contentLayout;

    /**
     * This keeps the last value from setLive, so the live icon can come back once the red dot
     * count falls to zero.
     */
    boolean isLive = false;

    /**
     * This keeps the last count from setNumberReddotView; zero or negative counts hide the dot.
     */
    int reddotCount = 0;

    public SocialTabView(@NonNull Context context) {
        super(context, null);
    }

    // A numbered red dot takes precedence over the live indicator.
    private void initLayout() {
        // For example, a count of 3 with live true shows the dot with 3 and hides the live icon,
        // while a count of 0 with live true hides the dot and shows the live icon.
        if (reddotCount > 0) {
            reddotView.setNumberReddotView(reddotCount);
            // INVISIBLE rather than GONE keeps each indicator's space in the layout.
            liveImage.setVisibility(View.INVISIBLE);
        } else {
            reddotView.setVisibility(View.INVISIBLE);
            liveImage.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        liveImage = (ImageView) findViewById(R.id.social_tab_view_live_img);
        contentText = (TextView) findViewById(R.id.social_tab_view_content_tv);
        reddotView = (TabReddotView) findViewById(R.id.social_tab_view_reddot_tv);
        liveImageCopy = (ImageView) findViewById(R.id.social_tab_view_live_img);
        contentLayout = (RelativeLayout) findViewById(R.id.social_tab_view_content_layout);
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
        initLayout();
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.social_tabview_item;
    }

    @Override
    public void setItemData(TabItemData itemData) {
        // Only the label text comes from the item data; the indicators are driven by the two
        // setters.
        bindTextView(contentText, itemData);
    }

    public void setNumberReddotView(int num) {
        reddotCount = num;
        initLayout();
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);

        // The label is marked selected as well, so any selected-state drawable or color on it
        // follows the tab.
        contentText.setSelected(selected);
    }
}
