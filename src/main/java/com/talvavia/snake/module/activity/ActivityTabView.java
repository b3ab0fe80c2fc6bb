/*
 * Shows a two-tab bar whose tabs are numbered 1 and 2, keeping the current tab, its icons and a
 * switch callback in step. Tab taps fire the callback only on a real change, while setCurrentTab
 * fires it on every call. As a ListenerHub listener, it shows a tip mark on a tab whenever any of
 * that tab's events has its id among the changed keys.
 */
package com.talvavia.snake.module.activity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.ListenerHub;
import com.talvavia.snake.model.entity.activity.activity.ActivityEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityTabView extends LinearLayout implements ListenerHub.Listener {
    private FrameLayout tabActivityFrame;
    private FrameLayout tabInfoFrame;
    private ImageView activityIcon;
    private ImageView infoIcon;
    private View activityTip;
    private View infoTip;
    /**
     * Starts at 1, so tapping tab 1 before any switch changes nothing.
     */
    private int currentTab = 1;
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the tab that is already current is ignored, so the callback fires only when
            // the tab really changes.
            if (v == tabActivityFrame && currentTab != 1) {
                currentTab = 1;
                updateTabIcons();
                if (switchListener != null) {
                    switchListener.onTabSwitched(1);
                }
            } else if (v == tabInfoFrame && currentTab != 2) {
                currentTab = 2;
                updateTabIcons();
                if (switchListener != null) {
                    switchListener.onTabSwitched(2);
                }
            }
        }
    };

    public ActivityTabView(Context context) {
        this(context, null);
    }

    public ActivityTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.act_tab_view, this, true);
        tabActivityFrame = findViewById(R.id.frame_tab_activity);
        tabInfoFrame = findViewById(R.id.frame_tab_information);
        activityIcon = findViewById(R.id.iv_tab_activity);
        infoIcon = findViewById(R.id.iv_tab_information);
        activityTip = findViewById(R.id.tip_activity);
        infoTip = findViewById(R.id.tip_info);
        tabActivityFrame.setOnClickListener(tabClickListener);
        tabInfoFrame.setOnClickListener(tabClickListener);
    }

    /**
     * Values other than 1 or 2 leave both icons as they were.
     */
    private void updateTabIcons() {
        if (currentTab == 1) {
            activityIcon.setImageResource(R.drawable.act_main_tab_activity_forcus);
            infoIcon.setImageResource(R.drawable.act_main_tab_info_normal);
        } else if (currentTab == 2) {
            infoIcon.setImageResource(R.drawable.act_main_tab_info_forcus);
            activityIcon.setImageResource(R.drawable.act_main_tab_activity_normal);
        }
    }

    /**
     * Unlike a tap, this fires the callback even when the tab is unchanged. The jump path in
     * ActivityMainView.bindList relies on that to rebind its list. A value other than 1 or 2 is
     * stored, but it updates no icons and fires no callback.
     */
    public void setCurrentTab(int tabIndex) {
        currentTab = tabIndex;
        updateTabIcons();
        if (currentTab == 1) {
            if (switchListener != null) {
                switchListener.onTabSwitched(1);
            }
        } else if (currentTab == 2) {
            if (switchListener != null) {
                switchListener.onTabSwitched(2);
            }
        }
    }
    @Override
    public void onChanged(Map<String, List<String>> changes) {
        Set<String> keys = changes.keySet();
        ActivityEventManager instance = ActivityEventManager.getInstance();
        List<ActivityEvent> defList = instance.getTab1Events();
        List<ActivityEvent> infoList = instance.getTab2Events();
        activityTip.setVisibility(GONE);
        infoTip.setVisibility(GONE);

        for (ActivityEvent event : defList) {
            if (keys.contains(event.eventId)) {
                activityTip.setVisibility(VISIBLE);
                break;
            }
        }


        for (ActivityEvent event : infoList) {
            if (keys.contains(event.eventId)) {
                infoTip.setVisibility(VISIBLE);
                break;
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach, so hub changes reach this view only while it is attached.
        ListenerHub.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerHub.getInstance().removeListener(this);
    }

    /**
     * May be null. Both callers check before invoking it.
     */
    private OnActivityTabSwitchListener switchListener;

    public void setOnActivityTabSwitchListener(OnActivityTabSwitchListener listener) {
        this.switchListener = listener;
    }

    public interface OnActivityTabSwitchListener {
        void onTabSwitched(int tabIndex);
    }
}
