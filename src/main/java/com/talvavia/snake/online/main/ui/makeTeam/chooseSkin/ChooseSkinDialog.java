/*
 * Dialog for choosing skins per team and, on the last tab, kill-style articles, built from the
 * choose_skin_dialog layout. A SkinTabHost drives tabListener, which points ChooseSkinDisplayView
 * at a team index and a load type, then scrolls the list to the top. While attached, the dialog
 * listens on the default EventBus. Some IntValue events reload the list, and CloseChooseSkinEvent
 * closes the dialog.
 */
package com.talvavia.snake.online.main.ui.makeTeam.chooseSkin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;
import com.talvavia.snake.helper.dialog.v1.DialogSmallTextContentBuilder;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks.TabSelectListener;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.event.skin.CloseChooseSkinEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe : 设置皮肤页面
 *
 */
public class ChooseSkinDialog extends DialogFragmentBase {
    private TextView tabTipText;
    private ImageView closeButton;
    private ChooseSkinDisplayView displayView;
    private SkinTabHost tabController;

    /**
     * Views are built in the constructor, which relies on tabListener already being set by its
     * field initializer, since field initializers run before the constructor body.
     */
    public ChooseSkinDialog(Context context) {
        super(context);
        this.initViews();
    }


    public static void show(Context context, OnFinishListener listener) {
        ChooseSkinDialog dialog = new ChooseSkinDialog(context);
        // The finish listener is attached before the dialog is shown.
        dialog.setOnFinishListener(listener);
        FragmentUtil.showFragment(context, dialog);
    }


    private void initViews() {
        inflate(getContext(), R.layout.choose_skin_dialog, this);
        this.tabTipText = (TextView) this.findViewById(R.id.tab_tip_tv);
        this.closeButton = (ImageView) this.findViewById(R.id.choose_skin_close_iv);
        this.displayView = (ChooseSkinDisplayView) this.findViewById(R.id.choose_skin_display_view);
        this.tabController = new SkinTabHost(this);
        this.tabController.setTabChangeListener(this.tabListener);
        this.tabController.selectTab(0);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.tabTipText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                new DialogSmallTextContentBuilder()
                        .withContext(getContext())
                        .withTitle("团战皮肤选择方式说明")
                        .withContent("1、团战皮肤的出场需在团战匹配界面中进行\n" +
                                "2、其他玩法中的出场皮肤需在「背包」页面")
                        .build()
                        .init();
            }
        });
        // Calls the listener directly for tab 0, the tab selected above, so the view opens on team
        // 2 with load type 2.
        tabListener.onTabSelected(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySkinEvent(IntValue value) {
        // Values 5 and 3 both reload the adapter; any other value is ignored.
        if (value.value == 5) {
            this.displayView.refreshAdapter();
        } else if (value.value == 3) {
            this.displayView.refreshAdapter();
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so events reach the dialog only while
        // it is in a window.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseChooseSkinDialog(CloseChooseSkinEvent event) {
        this.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tabs 0, 1 and 2 map to team indexes 2, 3 and 1 with load type 2; tab 3 loads type 3 and
     * keeps whatever team index was set last.
     */
    TabSelectListener tabListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            switch (index) {
                case 0:
                    // The team is set before loadType, so the display view already holds it when
                    // type 2 data is filtered in setAdapterData.
                    displayView.setTeamIndex(2);
                    displayView.loadType(2);
                    break;
                case 1:
                    displayView.setTeamIndex(3);
                    displayView.loadType(2);
                    break;
                case 2:
                    displayView.setTeamIndex(1);
                    displayView.loadType(2);
                    break;
                case 3:
                    displayView.loadType(3);
                    break;
            }
            // Runs for every index, including one that matches no case.
            displayView.scrollToTop();
        }
    };
}
