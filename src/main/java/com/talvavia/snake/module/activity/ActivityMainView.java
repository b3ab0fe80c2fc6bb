/*
 * Hosts the activity screen: a tab bar, a list of activity events and a task panel for the
 * selected event. create() shows the view through FragmentUtil and can record a jump target. On
 * each attach, data is loaded or reused, and bindList fills the list with tab 1 events. If a jump
 * id is set, bindList then switches to the tab holding it, and the tab callback rebinds the list
 * at the matching index. Ids the user opens are stored in UserPrefs, and their ListenerHub entries
 * are cleared. A share channel picked in ActivityTaskView is sent when this view pauses.
 */
package com.talvavia.snake.module.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.ListenerHub;
import com.talvavia.snake.model.entity.activity.activity.ActivityEvent;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.module.activity.adapter.ActivityCateAdapter;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityMainView extends FragmentLayoutBase implements ListenerHub.Listener {
    private ActivityEventManager activityDataManager;
    private RelativeLayout relayContainer;
    private ActivityCateAdapter listAdapter;
    private ActivityTabView tabView;
    private RecyclerView categoryRecycler;
    private ActivityTaskView taskView;
    /**
     * Set only by create() when a non-empty id is given. bindList reads it to choose the starting
     * tab and row.
     */
    private String jumpActivityId;
    /**
     * Row to select on the next tab switch. findJumpIndex sets it, and onTabSwitched puts it back
     * to 0 after use. Example: a jump id matching the third event of tab 2 gives 2, so that row is
     * selected once and later switches start at row 0.
     */
    private int currentIndex;

    public ActivityMainView(Context context) {
        super(context);
        initView();
    }

    public static ActivityMainView create(Context context, String activityId) {
        ActivityMainView view = new ActivityMainView(context);
        // A null or empty id means no jump. A real id is also marked as seen before the view is
        // attached.
        if (!TextUtils.isEmpty(activityId)) {
            view.setjumpActivityId(activityId);
            view.saveActivityId(activityId);
        }
        FragmentUtil.showFragment(context, view);
        Analytics.trackEvent(context, "event_click");
        return view;
    }

    public static ActivityMainView createFromFragment(FragmentContainer fragmentContainer, String actId) {
        return create(fragmentContainer.getContext(), actId);
    }


    /**
     * Scans for the first event whose id equals jumpActivityId. With no match, currentIndex keeps
     * its value, which is 0 unless an earlier jump set it.
     */
    private void findJumpIndex(List<ActivityEvent> events) {
        for (int i = 0; i < events.size(); i++) {
            ActivityEvent event = events.get(i);
            if (event.eventId.equals(jumpActivityId)) {
                currentIndex = i;
                break;
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.act_main_layout, this, true);
        ImageLoader.setBackgroundResourceSafely(
                R.drawable.act_main_white_bg, findViewById(R.id.task_view_container));
        ImageLoader.setBackgroundResourceSafely(R.drawable.act_bg, findViewById(R.id.act_main_layout));
        ImageLoader.setBackgroundResourceSafely(R.drawable.act_main_bg, findViewById(R.id.relay_container));
        relayContainer = findViewById(R.id.relay_container);
        ImageView ivClose = findViewById(R.id.iv_close);
        tabView = findViewById(R.id.view_tab);
        taskView = findViewById(R.id.act_task_view);
        categoryRecycler = findViewById(R.id.rv_activity_cate);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Does nothing until bindList has created listAdapter, so switches made before data
        // arrives are ignored. Index 1 shows tab 1 events, and any other value shows tab 2.
        tabView.setOnActivityTabSwitchListener(new ActivityTabView.OnActivityTabSwitchListener() {
            @Override
            public void onTabSwitched(int index) {
                if (listAdapter != null) {
                    List<ActivityEvent> events;
                    if (index == 1) {
                        events = activityDataManager.getTab1Events();
                    } else {
                        events = activityDataManager.getTab2Events();
                    }
                    listAdapter.setData(events);
                    // An empty list gives the task view a blank ActivityEvent, so the previous
                    // event's content is cleared.
                    taskView.setEvent(events.isEmpty() ? new ActivityEvent() : events.get(currentIndex));
                    listAdapter.setSelectedIndex(currentIndex);
                    // Scrolling is guarded against an index past the end of the list.
                    if (currentIndex < events.size()) {
                        categoryRecycler.scrollToPosition(currentIndex);
                    }
                    listAdapter.notifyDataSetChanged();
                    currentIndex = 0;
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keeps a comma-separated list of opened ids under "activity_id_list". Example: stored "a,b"
     * plus id "c" becomes "a,b,c". An id already in the list causes no write, no entry removal and
     * no listener notification. The match is exact against each split piece.
     */
    public void saveActivityId(String id) {
        ListenerHub listenerHub = ListenerHub.getInstance();
        UserPrefs instance = UserPrefs.getInstance();
        String oldStr = instance.getString("activity_id_list");
        if (TextUtils.isEmpty(oldStr)) {
            instance.putString("activity_id_list", id);
            // 移除该活动的新增标识
            listenerHub.removeEntry(id, listenerHub.buildNewKey(id));
            listenerHub.notifyListeners();
        } else {
            List<String> idList = Arrays.asList(oldStr.split(","));
            if (!idList.contains(id)) {
                instance.putString("activity_id_list", oldStr + "," + id);
                // 移除该活动的新增标识
                listenerHub.removeEntry(id, listenerHub.buildNewKey(id));
                listenerHub.notifyListeners();
            }
        }
    }

    @Override
    public void onChanged(Map<String, List<String>> changes) {
        if (listAdapter != null) {
            Set<String> keys = changes.keySet();
            listAdapter.setSelectedEventIds(keys);
        }
    }

    /**
     * Must run after activityDataManager is set, because it reads tab 1 events from it. The list
     * starts on tab 1 and shows its first event, or a blank one if tab 1 is empty.
     */
    void bindList() {
        List<ActivityEvent> defEvents = activityDataManager.getTab1Events();
        listAdapter = new ActivityCateAdapter(getContext(), defEvents);
        listAdapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Negative positions, such as a holder no longer in the adapter, are ignored.
                if (position >= 0) {
                    String eventId = listAdapter.getData().get(position).eventId;
                    // Marks the clicked event as seen, then selects its row and shows it in the
                    // task view.
                    saveActivityId(eventId);
                    listAdapter.setSelectedIndex(position);
                    ActivityEvent event = listAdapter.getData().get(position);
                    taskView.setEvent(event);
                    String jumpUrl = listAdapter.getData().get(position).detail.btnLink;
                    // Only the first-charge link triggers the not-logged-in check. The jump itself
                    // is handled by the task view's button.
                    if ("snake://firstCharge".equals(jumpUrl)) {
                        ChargePackUtil.toastIfNotLoggedIn(getContext(),"O020");
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        categoryRecycler.setAdapter(listAdapter);
        taskView.setEvent(defEvents.isEmpty() ? new ActivityEvent() : defEvents.get(0));

        if (!TextUtils.isEmpty(jumpActivityId)) {
            List<ActivityEvent> eventsById = activityDataManager.getEventsById(jumpActivityId);
            findJumpIndex(eventsById);
            // This is a reference comparison. Tab 1 is chosen only when getEventsById returns the
            // very list instance of tab 1 events, and any other result selects tab 2.
            // setCurrentTab always fires the switch callback, which rebinds the list at
            // currentIndex.
            if (activityDataManager.getTab1Events() == eventsById) {
                tabView.setCurrentTab(1);
            } else {
                tabView.setCurrentTab(2);
            }
        }

    }


    /**
     * Runs on every attach. Stale data is fetched behind a loading dialog, and the list is bound
     * only on success. On error the dialog closes and the list stays unbound, so tab switches do
     * nothing.
     */
    public void getActivityModelList() {
        activityDataManager = ActivityEventManager.getInstance();
        if (activityDataManager.isExpired()) {
            final DialogManager dialog = new DialogManager();
            dialog.show(getContext(), null, true);
            activityDataManager.requestModel(new BaseHandler.ResultCallback<ActivityModel>() {
                @Override
                public void onSuccess(ActivityModel data, String msg) {
                    dialog.dismiss();
                    bindList();
                    ActivityEventManager.getInstance().syncAll();
                }

                @Override
                public void onError(String err) {
                    dialog.dismiss();
                }
            });
        } else {
            // Fresh data is bound through post(), so bindList runs on a later pass of the UI
            // message queue rather than inside onAttachedToWindow.
            post(new Runnable() {
                @Override
                public void run() {
                    bindList();
                    ActivityEventManager.getInstance().syncAll();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // ActivityTaskView.share only records the chosen channel. The share request is sent here,
        // and the flags are cleared so it is sent once.
        if (ActivityTaskView.hasPendingShare && ActivityTaskView.pendingShare != null) {
            ShareRequests.shareByType(ActivityTaskView.pendingShare,
                    ShareRequests.ShareType.ACTIVITY_SHARE, null);
            ActivityTaskView.hasPendingShare = false;
            ActivityTaskView.pendingShare = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivityModelList();
        // Registration is paired with removal in onDetachedFromWindow, so a detached view stops
        // receiving hub changes.
        ListenerHub.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerHub.getInstance().removeListener(this);
    }

    public void setjumpActivityId(String id) {
        jumpActivityId = id;
    }

}
