/*
 * Tab controller for the skin dialog, with three colour skin tabs at indices 0 to 2 and a
 * kill-style tab at 3. A parent skin tab is shown selected whenever any colour tab is selected.
 */
package com.talvavia.snake.online.main.ui.makeTeam.chooseSkin;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.VisibilityTabController;

public class SkinTabHost extends VisibilityTabController {

    private View skinTab;

    public SkinTabHost(View tabRootView) {
        super(tabRootView);

        addTabByIndex(R.id.tab_skin_red);
        addTabByIndex(R.id.tab_skin_yellow);
        addTabByIndex(R.id.tab_skin_green);
        addTabByIndex(R.id.tab_killstyle);

        // Looked up before refreshSelection below, because the override dereferences it.
        skinTab = findView(R.id.tab_skin);

        refreshSelection();
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();

        skinTab.setSelected(getSelectedIndex() != 3);
    }

    @Override
    public int getTabIndex(View view) {
        // The red tab and any unlisted view both map to index 0.
        int index = 0;
        switch (view.getId()){
            case R.id.tab_skin_yellow:
                index = 1;
                break;
            case R.id.tab_skin_green:
                index = 2;
                break;
            case R.id.tab_killstyle:
                index = 3;
            break;
        }
        return index;
    }
}
