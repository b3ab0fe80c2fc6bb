/*
 * Switches among the invite, clan invite and nearby invite tabs in the team panel, with two
 * dividers registered as visible-only views. The clan invite tab's own visibility controls the
 * others: while it is hidden, every view passed to updateTabVisibility is set GONE. Hiding it also
 * moves the selection off index 1 before the selection is refreshed.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.VisibilityTabController;

/**
 * 在组队按钮条件下的标签切换
 */

public class InviteTabController extends VisibilityTabController {
    // 战队邀请按钮
    private TextView clanInviteTab;

    public InviteTabController(View rootView) {
        super(rootView);
        // Kept as a field because its visibility decides how updateTabVisibility treats every
        // other view.
        clanInviteTab = (TextView) findViewById(R.id.match_normal_clan_invite_tab);
        addTabByIndex(R.id.match_normal_invite_tab);
        addTabByIndex(R.id.match_normal_clan_invite_tab);
        addTabByIndex(R.id.match_normal_nearby_invite_tab);
        addVisibleTab(R.id.divider1);
        addVisibleTab(R.id.divider2);
        refreshSelection();
    }

    @Override
    protected int getTabIndex(View view) {
        // Tab ids map to 0, 1 and 2 in registration order; the plain invite tab and any unknown id
        // fall through to 0.
        int index = 0;
        switch (view.getId()) {
            case R.id.match_normal_clan_invite_tab: {
                // 战队邀请
                index = 1;
            }
            break;
            case R.id.match_normal_nearby_invite_tab: {
                // 附近邀请
                index = 2;
            }
            break;
        }
        return index;
    }

    @Override
    protected void updateTabVisibility(View v) {
        if(clanInviteTab.getVisibility()==View.VISIBLE){
            super.updateTabVisibility(v);
        }else{
            // 战队邀请标签不可见时，其余的子项也都不可见，
            v.setVisibility(View.GONE);
        }
    }

    public void setInviteTabVisible(boolean visible){
        clanInviteTab.setVisibility(visible?View.VISIBLE:View.GONE);
        // 隐藏时如果正选中战队邀请，则切回第一个标签
        if(!visible && getSelectedIndex()==1){
            selectTab(0);
        }
        refreshSelection();
    }
}
