/*
 * Builds a dialog body with two tabs, one for choosing a head icon and one for choosing a head
 * frame, and shows it through DialogHelper. The static show methods construct the view, pass the
 * change listener to the icon panel and hand the view to the dialog helper. initViews runs from
 * the constructor, adds the icon panel at once and picks the starting tab. Tab changes then arrive
 * at onTabSelected, which hides one panel and creates or shows the other inside contentLayout.
 */
package com.talvavia.snake.module.user.edit.avatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.common.DefaultTabViewFactory;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.module.user.edit.avatar.headframe.HeadFramePanelView;

public class AvatarModifyView extends DialogContainerView implements TabSelectListener {
    RelativeLayout contentLayout;
    ImageView cancelButton;
    HeadIconPanelView iconPanel;
    boolean showFrame = false;
    HeadFramePanelView framePanel;
    Context context;

    public AvatarModifyView( Context context,boolean showFrame) {
        super(context);
        this.context = context;
        // Assigned before initViews because initViews reads it to choose the starting tab.
        this.showFrame = showFrame;
        initViews();
    }

    /**
     * Opens the dialog on the icon tab, the same as passing showFrame as false.
     */
    public static void show(Context cxt, HeadIconPanelView.HeadIconChangeListener l) {
        show(cxt, l, false);
    }

    public static void show(Context context, HeadIconPanelView.HeadIconChangeListener changeListener, boolean showFrame) {
        AvatarModifyView view = new AvatarModifyView(context,showFrame);
        // The listener goes to the icon panel, which already exists once the constructor has run.
        view.setAvatarChangeListener(changeListener);
        DialogHelper.showDialog(context, view, 1);
    }

    public void setAvatarChangeListener(HeadIconPanelView.HeadIconChangeListener listener) {
        if(iconPanel != null) {
            iconPanel.setHeadIconChangeListener(listener);
        }
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_modify, this);
        cancelButton = findViewById(R.id.avatar_cancel);
        contentLayout = findViewById(R.id.avatar_content_display_layout);

        // The icon panel is built up front, unlike the frame panel, so setAvatarChangeListener can
        // reach it right after construction.
        iconPanel = new HeadIconPanelView(getContext());
        contentLayout.addView(iconPanel);

        TabHostView tabHostView = findViewById(R.id.avatar_tab_host_view);
        TabHostBuilder tabHostBuilder = new TabHostBuilder(tabHostView);
        tabHostBuilder.setTitles(new String[]{"我的头像","我的头像框"}).setTabChangeListener(this).setTabFactory(new DefaultTabViewFactory(R.style.avatar_tab_style)).build();
        // Index 0 is the icon tab and 1 the frame tab, matching the title order and the cases in
        // onTabSelected.
        tabHostView.selectTab(showFrame ? 1 : 0);

        setCloseButtonEnable(R.id.avatar_cancel);
    }

    @Override
    public void onTabSelected(int index, TabBaseView tabBaseView) {
        // Indexes other than 0 and 1 are ignored.
        switch (index) {
            case 0:
                showIconPanel();
                break;
            case 1:
                showFramePanel();
                break;
        }
    }

    /**
     * Both panels share contentLayout, so after this call the icon panel is visible and the frame
     * panel is gone or was never built.
     */
    public void showIconPanel() {
        if (framePanel != null) {
            framePanel.setVisibility(GONE);
        }

        if (iconPanel == null) {
            iconPanel = new HeadIconPanelView(getContext());
            contentLayout.addView(iconPanel);
        }
        iconPanel.setVisibility(VISIBLE);
    }

    public void showFramePanel() {
        if (iconPanel != null) {
            iconPanel.setVisibility(GONE);
        }

        // The frame panel is built on first use and reused on later switches back to this tab.
        if (framePanel == null) {
            framePanel = new HeadFramePanelView(getContext());
            contentLayout.addView(framePanel);
        }
        framePanel.setVisibility(VISIBLE);
    }

}
