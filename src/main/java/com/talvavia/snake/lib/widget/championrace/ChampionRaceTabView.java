/*
 * Renders one tab of a tab bar: it binds the item's title, paints the tab in one of two blues
 * chosen by tab id, shows or hides a red dot, and passes the selected state on to the title.
 */
package com.talvavia.snake.lib.widget.championrace;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabItemData;

public class ChampionRaceTabView extends TabBaseView{

    private TextView titleView;
    private ImageView redDotView;

    public ChampionRaceTabView(@NonNull Context context) {
        super(context, null);
    }

    @Override
    protected void initViews() {
        // Both lookups must succeed in this view's content, since setItemData, setRedDotVisible
        // and setTabSelected use the fields without null checks.
        titleView = (TextView)findViewById(R.id.champion_tab_item_tv);
        redDotView = (ImageView)findViewById(R.id.champion_tab_item_dot_iv);
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.champion_race_tabview_item;
    }

    @Override
    public void setItemData(TabItemData data) {
        bindTextView(titleView, data);

        // Parity alternates the colours: tabId 4 gets blue_2d3074, while tabId 3 or -3 gets
        // blue_26266a, since -3 % 2 is -1.
        if(data.tabId % 2 == 0){
            ChampionRaceTabView.this.setBackgroundColor(ResourceUtil.getColorRes(R.color.blue_2d3074));
        } else{
            ChampionRaceTabView.this.setBackgroundColor(ResourceUtil.getColorRes(R.color.blue_26266a));
        }
    }

    public void setRedDotVisible(boolean visible){
        redDotView.setVisibility( visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        titleView.setSelected(selected);
    }
}
